// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.document.sharing;

public enum ShareAction { SEND }
