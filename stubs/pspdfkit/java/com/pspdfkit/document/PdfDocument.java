// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
// It reads the page count through android.graphics.pdf.PdfRenderer and does not render pages.
package com.pspdfkit.document;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.pspdfkit.forms.FormProvider;

import java.io.File;

public class PdfDocument {
    private final File file;
    private int pageCount;
    private boolean modified;
    private final FormProvider formProvider = new FormProvider(() -> modified = true);

    public PdfDocument(File file) {
        this.file = file;
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            pageCount = renderer.getPageCount();
        } catch (Exception e) {
            pageCount = 0; // unreadable (or no PDF renderer, as under Robolectric): only the name is shown
        }
    }

    public File getFile() { return file; }

    public int getPageCount() { return pageCount; }

    public boolean wasModified() { return modified; }

    public FormProvider getFormProvider() { return formProvider; }
}
