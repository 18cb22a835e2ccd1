// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.exceptions;

public class PSPDFKitException extends RuntimeException {}
