// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.document;

public class DocumentSaveOptions {}
