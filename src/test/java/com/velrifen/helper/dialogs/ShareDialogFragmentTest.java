/*
 * Drives the Share+ dialog on the host from FilesTestBase. Files are added by the dialog's button
 * or by id, listed in a draggable list, reordered, removed, and sent as a mail link. The share
 * list is read through static calls and outlives the dialog, so each test removes what it added at
 * the end. Sending is checked by decrypting the link's query with AES-CBC and reading the user id
 * and file ids back.
 */
package com.velrifen.helper.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrifen.helper.R;
import com.velrifen.helper.fileviewer.FilesTestBase;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.models.User;
import com.velrifen.helper.utilities.AppStorageAgent;
import com.velrifen.helper.utilities.DynamicListView;
import com.velrifen.helper.utilities.HelperUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Share+. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest extends FilesTestBase {
    /**
     * Holds the view of the dialog shown last, which button and title search.
     */
    private View root;

    /**
     * Shows the dialog and idles so that its view exists before it is read.
     */
    private View showFor(ContentFile file) {
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(file);
        dialog.show(host.getSupportFragmentManager(), "shareDialogFragment");
        idle();
        return root = dialog.getView();
    }

    private Button button(int id) {
        return root.findViewById(id);
    }

    private String title(DynamicListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.share_item_title_textview)).getText().toString();
    }

    @Test
    public void filesAreAddedListedRemovedAndReordered() throws Exception {
        ContentFile a = store("301", "a.pdf", null, null, null, new byte[]{1});
        store("302", "b.pdf", null, null, null, null);
        store("303", "c.pdf", null, null, null, null);
        showFor(a);
        // The add button on a's dialog adds a; 302 and 303 follow by id, which makes three files.
        button(R.id.share_add_to_share_button).performClick();
        ShareDialogFragment.addFile(app, "302");
        ShareDialogFragment.addFile(app, "303");
        idle();
        assertEquals("Remove from Share+", button(R.id.share_add_to_share_button).getText().toString());
        assertEquals("View List (3 files)", button(R.id.files_added_button).getText().toString());

        button(R.id.files_added_button).performClick();
        idle();
        DynamicListView list = root.findViewById(R.id.files_list);
        assertEquals(View.VISIBLE, button(R.id.send_button).getVisibility());
        assertEquals("File 301", title(list, 0));

        // drag the first row down over the second and third
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        for (int row = 1; row < 3; row++)
            list.onTouchEvent(MotionEvent.obtain(0, row, MotionEvent.ACTION_MOVE, 5, list.getChildAt(row).getTop() + 5, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 5, 0, 0));
        idle();
        assertEquals("File 302", title(list, 0));
        assertEquals("File 301", title(list, 2));

        Button remove = button(R.id.remove_items_button);
        // Remove mode labels the button "Done"; the delete button of row 0 then drops 302, leaving
        // 303 first.
        remove.performClick();
        idle();
        assertEquals("Done", remove.getText().toString());
        list.getChildAt(0).findViewById(R.id.share_item_delete_button).performClick();
        idle();
        assertEquals(2, ShareDialogFragment.fileCount());
        assertEquals("File 303", title(list, 0));
        // Clears the remaining files so the next test starts with an empty list.
        ShareDialogFragment.removeFile(app, "303");
        ShareDialogFragment.removeFile(app, "301");
    }

    @Test
    public void sendMailsALinkThatDecryptsToTheUserAndTheFiles() throws Exception {
        storeApplication();
        // User 5 is stored; 312 is added before a, which is added as a ContentFile.
        AppStorageAgent.setSharedStoreString(User.KEY_USER_ID, "5", app);
        ContentFile a = store("311", "a.pdf", null, null, null, null);
        store("312", "b.pdf", null, null, null, null);
        ShareDialogFragment.addFile(app, "312");
        ShareDialogFragment.addFile(app, a);
        showFor(a);
        button(R.id.files_added_button).performClick();
        button(R.id.send_button).performClick();

        // The mail intent travels inside the started intent's EXTRA_INTENT.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Matcher link = Pattern.compile("share\\?aid=42&q=(\\S+)").matcher(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HelperUtil.hexStringToByteArray(KEY_HEX), "AES"),
                new IvParameterSpec(HelperUtil.hexStringToByteArray(IV_HEX)));
        // The q value is URL-decoded, Base64-decoded and AES-decrypted into JSON, with uid 5 and
        // the file ids in the order they were added.
        JSONObject payload = new JSONObject(new String(aes.doFinal(Base64.decode(URLDecoder.decode(link.group(1), "utf-8"), Base64.DEFAULT))));
        assertEquals(5, payload.getInt("uid"));
        assertEquals("[\"312\",\"311\"]", payload.getJSONArray("fids").toString());

        // the open list empties; the sent files can be put back
        idle();
        // After sending, the list and its count are 0 and the restore button appears; restoring
        // puts both files back.
        assertEquals(0, ShareDialogFragment.fileCount());
        assertEquals("View List (0 files)", button(R.id.files_added_button).getText().toString());
        assertEquals(0, ((DynamicListView) root.findViewById(R.id.files_list)).getChildCount());
        assertEquals(View.VISIBLE, button(R.id.restore_items_button).getVisibility());
        button(R.id.restore_items_button).performClick();
        assertEquals(2, ShareDialogFragment.fileCount());
        ShareDialogFragment.removeFile(app, a);
        ShareDialogFragment.removeFile(app, "312");
    }
}
