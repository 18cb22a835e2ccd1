// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.configuration.page;

public enum PageLayoutMode { SINGLE, AUTO }
