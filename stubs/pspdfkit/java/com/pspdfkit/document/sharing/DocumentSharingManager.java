// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
// Shares the document's file as it is on disk through the app's FileProvider.
package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.pspdfkit.document.PdfDocument;

public class DocumentSharingManager {
    public static void shareDocument(Context context, PdfDocument document, ShareAction action) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", document.getFile()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null));
    }
}
