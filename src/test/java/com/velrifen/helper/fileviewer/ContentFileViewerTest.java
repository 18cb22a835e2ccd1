/*
 * Checks how ContentFileViewer.openFile routes a stored content row. Local downloads go to the
 * viewer for their MIME type or extension, and unknown kinds go to an outside app or a dialog.
 * Links go to a browser or to HTMLviewer, depending on the open-external flag, and a view override
 * can replace that choice for one device kind. Each test stores rows through the shared base and
 * calls open. It then inspects the one intent started, or gets null and checks the dialog or toast
 * shown instead.
 */
package com.velrifen.helper.fileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;

import com.velrifen.helper.R;
import com.velrifen.helper.customConfigs.ViewOverride;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.dbagents.HomebrewAnalyticsEntryDAO;
import com.velrifen.helper.dbagents.VelriFenDAO;
import com.velrifen.helper.dialogs.ShareDialogFragment;
import com.velrifen.helper.models.ContentFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** ContentFileViewer.openFile picks the screen for a content row. */
@RunWith(RobolectricTestRunner.class)
public class ContentFileViewerTest extends FilesTestBase {
    /** res/raw/view_overrides.json: tablets open this link in HTMLviewer even when it is marked open-external. */
    private static final String OVERRIDE_ID = "508";

    @Test
    public void localFilesOpenInTheViewerOfTheirType() throws Exception {
        // The rows that store builds name application "42", which is the one this stores as
        // current.
        storeApplication();
        byte[] body = {1};
        store("101", "deck.pdf", "application/pdf", null, null, body);
        store("102", "clip.mp4", "video/mp4", null, null, body);
        store("103", "photo.png", "image/png", null, null, body);
        // Rows 104 and 105 have no MIME type, so only their .zip and .spn extensions can pick the
        // zip and spin viewers.
        store("104", "site.zip", null, null, null, body);
        ContentFile spin = store("105", "tour.spn", null, null, null, body);

        Intent pdf = open("101");
        assertEquals(VelriFenPsPdfKitActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("101", pdf.getStringExtra("contentFileId"));
        assertEquals(VideoViewerActivity.class.getName(), open("102").getComponent().getClassName());
        assertEquals(ImageViewerActivity.class.getName(), open("103").getComponent().getClassName());
        assertEquals(ZipHTMLviewer.class.getName(), open("104").getComponent().getClassName());
        Intent spinIntent = open("105");
        assertEquals(SpinPlayerViewActivity.class.getName(), spinIntent.getComponent().getClassName());
        // The spin viewer is handed the archive's absolute path rather than the row id.
        assertEquals(spin.getAbsolutePath(app), spinIntent.getStringExtra(SpinPlayerViewActivity.EXTRA_ZIP_PATH));
        // Opening the spin row also writes its id into the analytics table's touch-remote-id
        // column.
        assertTrue(VelriFenDAO.getColumnValues(app, HomebrewAnalyticsEntryDAO.TABLE, HomebrewAnalyticsEntryDAO.COL_TOUCH_REMOTE_ID).contains("105"));
    }

    @Test
    public void otherTypesGoToAnExternalAppOrTheUnrecognizedDialog() throws Exception {
        // Neither row has a MIME type, so the extension decides: docx maps through MimeTypeMap,
        // and nosuchtype maps to nothing.
        store("111", "notes.docx", null, null, null, new byte[]{1});
        store("112", "data.nosuchtype", null, null, null, new byte[]{1});

        Intent external = open("111");
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"), external.getType());
        // The outside app gets a content URI under the package's fileProvider authority, not a
        // file path.
        assertEquals(app.getPackageName() + ".fileProvider", external.getData().getAuthority());
        assertNull(open("112"));
        assertEquals("Unrecognized File Type", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void linksOpenOnlineAndOfferShareOffline() throws Exception {
        // The fifth argument is the open-external flag: "true" sends the link to a browser, while
        // "false" keeps it in HTMLviewer.
        store("121", null, null, "https://example.com/a", "true", null);
        store("122", null, null, "https://example.com/b", "false", null);

        Intent browser = open("121");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/a", browser.getDataString());
        Intent viewer = open("122");
        assertEquals(HTMLviewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("122", viewer.getStringExtra(HTMLviewer.EXTRA_FILE_ID));

        // With no active network, opening the open-external link starts nothing and shows a prompt
        // instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(open("121"));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity Required", shadowOf(offline).getTitle());
        // The queue count is read first, so the check is relative to whatever was already queued,
        // and removing 121 at the end leaves the queue as it was.
        int queued = ShareDialogFragment.fileCount();
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(queued + 1, ShareDialogFragment.fileCount());
        ShareDialogFragment.removeFile(app, "121");
    }

    @Test
    public void aMissingRecordOrDownloadOnlyShowsAToast() throws Exception {
        // No row with id 131 exists, so nothing starts and only a toast explains.
        assertNull(open("131"));
        assertEquals("Content file record not found.", ShadowToast.getTextOfLatestToast());
        // A null body leaves the row without a local file, which is the not-downloaded case.
        store("132", "deck.pdf", null, null, null, null);
        assertNull(open("132"));
        assertEquals("File not downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aViewOverrideAppliesOnlyToTheDeviceKindItNames() throws Exception {
        // The row is stored as open-external, which is why the phone below gets the link itself.
        store(OVERRIDE_ID, null, null, "https://example.com/c", "true", null);

        // a phone (portrait_mode): the link opens
        assertEquals("https://example.com/c", open(OVERRIDE_ID).getDataString());

        RuntimeEnvironment.setQualifiers("+sw600dp"); // a tablet: the override's own viewer
        // The host is rebuilt after the qualifier change, so openFile runs in an activity created
        // under the tablet configuration.
        host = Robolectric.setupActivity(AppCompatActivity.class);
        Intent tablet = open(OVERRIDE_ID);
        assertEquals(HTMLviewer.class.getName(), tablet.getComponent().getClassName());
        // The override's intent carries the id under ViewOverride's own extra key.
        assertEquals(OVERRIDE_ID, tablet.getStringExtra(ViewOverride.EXTRA_FILE_ID));

        // the override opens even without its content record
        new ContentFileDAO().deleteEntriesFromList(app, Collections.singletonList(OVERRIDE_ID));
        assertEquals(HTMLviewer.class.getName(), open(OVERRIDE_ID).getComponent().getClassName());
    }
}
