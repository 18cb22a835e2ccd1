// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
// Loads the document from the intent's Uri, shows the configured layout with the file name and
// page count (no page rendering), and offers the stock share item.
package com.pspdfkit.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.document.sharing.ShareAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate calls the onDocumentLoaded hook only after the file has been read, so a subclass
 * override already sees the page count. The menu shows the ids that a subclass returns from
 * onGenerateMenuItemIds, and only the share id gets a title. Selecting any other id falls through
 * to the superclass.
 */
public class PdfActivity extends AppCompatActivity {
    public static final String EXTRA_CONFIGURATION = "pspdfkit_configuration";
    public static final int MENU_OPTION_SHARE = 1;
    private PdfDocument document;

    public static class PdfViews {
        public void resetDocument() {} // no page views to reset
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PdfActivityConfiguration configuration = (PdfActivityConfiguration) getIntent().getSerializableExtra(EXTRA_CONFIGURATION);
        setContentView(configuration.layout);
        setTitle(configuration.title);
        document = new PdfDocument(new File(getIntent().getData().getPath()));
        TextView info = new TextView(this);
        info.setGravity(Gravity.CENTER);
        int pages = document.getPageCount();
        info.setText(document.getFile().getName() + (pages > 0 ? "\n" + pages + " pages" : ""));
        addContentView(info, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onDocumentLoaded(document);
    }

    public void onDocumentLoaded(PdfDocument document) {}

    public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions saveOptions) { return true; }

    public PdfDocument getDocument() { return document; }

    public PdfViews getPSPDFKitViews() { return new PdfViews(); }

    public List<Integer> onGenerateMenuItemIds(List<Integer> menuItems) { return menuItems; }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        List<Integer> ids = new ArrayList<>();
        ids.add(MENU_OPTION_SHARE);
        for (int id : onGenerateMenuItemIds(ids)) menu.add(Menu.NONE, id, Menu.NONE, id == MENU_OPTION_SHARE ? "Share" : "");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_OPTION_SHARE) return super.onOptionsItemSelected(item);
        DocumentSharingManager.shareDocument(this, document, ShareAction.SEND);
        return true;
    }
}
