/*
 * Exercises the PDF screen's share menu and its back handling. openPdf stores a minimal PDF and
 * launches the activity from the intent that openFile produced. menuOf builds a fresh menu through
 * the create and prepare callbacks, so item state reflects the moment of the call, and badge reads
 * which drawable the Share+ icon came from. One test follows the queued-share badge and the tablet
 * tutorial, and the others follow back presses on a modified and an unchanged document.
 */
package com.velrifen.helper.fileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.pspdfkit.forms.FormField;
import com.pspdfkit.ui.PdfActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dialogs.ShareDialogFragment;
import com.velrifen.helper.models.ContentFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The PDF screen over the PDF-kit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VelriFenPsPdfKitActivityTest extends FilesTestBase {

    private VelriFenPsPdfKitActivity openPdf(String id) throws Exception {
        storeApplication();
        store(id, "deck.pdf", "application/pdf", null, null, "%PDF-1.4\n".getBytes());
        return launch(VelriFenPsPdfKitActivity.class, open(id));
    }

    private static Menu menuOf(PdfActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Returns the resource id the share icon was created from, so each queued count can be matched
     * to its own drawable.
     */
    private static int badge(Menu menu) {
        return shadowOf(menu.findItem(R.id.share).getIcon()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sharePlusShowsTheQueuedCountUpToTenAndTheTutorialFirst() throws Exception {
        VelriFenPsPdfKitActivity pdf = openPdf("251");
        Menu menu = menuOf(pdf);
        assertEquals("Share+", menu.findItem(R.id.share).getTitle());
        assertNull(menu.findItem(PdfActivity.MENU_OPTION_SHARE));

        List<ContentFile> queued = new ArrayList<>();
        // Twelve files go in: the badge reads 2 after the second and reads 10 after all twelve, so
        // any count above ten shows as 10.
        for (int i = 0; i < 12; i++) {
            // Only the id matters for the queue here; every other field stays null.
            ContentFile f = new ContentFile(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
            f.setId("9" + i);
            queued.add(f);
            ShareDialogFragment.addFile(app, f);
            if (i == 1) {
                // The icon update is posted, so the looper is drained before each check.
                idle();
                assertEquals(R.drawable.share_plus_icon_white_2, badge(menu));
            }
        }
        idle();
        assertEquals(R.drawable.share_plus_icon_white_10, badge(menu));
        // Emptying the queue again keeps these files out of the taps below and out of later tests.
        for (ContentFile f : queued) ShareDialogFragment.removeFile(app, f);
        idle();

        // on a tablet the first tap explains Share+, the next one opens it
        menu.performIdentifierAction(R.id.share, 0);
        idle();
        assertNotNull(pdf.getSupportFragmentManager().findFragmentByTag("shareTutorialDialogFragment"));
        menu.performIdentifierAction(R.id.share, 0);
        idle();
        assertNotNull(pdf.getSupportFragmentManager().findFragmentByTag("shareDialogFragment"));
    }

    @Test
    public void backOnAModifiedDocumentOffersShareOrDelete() throws Exception {
        VelriFenPsPdfKitActivity pdf = openPdf("252");
        // Updating a form field marks the document modified, which swaps Share+ for the stock
        // share option.
        pdf.getDocument().getFormProvider().updateFormField(new FormField());
        idle();
        Menu menu = menuOf(pdf);
        assertNull(menu.findItem(R.id.share));
        assertNotNull(menu.findItem(PdfActivity.MENU_OPTION_SHARE));

        pdf.onBackPressed();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share or Delete?", shadowOf(choice).getTitle());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The started intent wraps the send intent in EXTRA_INTENT, and sharing leaves the screen
        // open.
        Intent send = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertFalse(pdf.isFinishing());

        pdf.onBackPressed();
        // The negative button discards the choice to share and finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void backOnAnUnchangedDocumentLeaves() throws Exception {
        VelriFenPsPdfKitActivity pdf = openPdf("253");
        pdf.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(pdf.isFinishing());
    }
}
