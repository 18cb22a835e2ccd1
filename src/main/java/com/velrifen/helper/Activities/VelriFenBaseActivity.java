/*
 * Base activity that sets up the support action bar from public flags, stores a section id for
 * callers, and offers a share action for a ContentFile. setShareFile stores the file and rebuilds
 * the options menu, which then shows a Share+ item only while a file is set. Choosing that item
 * opens ShareDialogFragment for the file. The up button is routed to onBackPressed.
 */
package com.velrifen.helper.Activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velrifen.helper.R;
import com.velrifen.helper.dialogs.ShareDialogFragment;
import com.velrifen.helper.models.ContentFile;

/**
 * Subclasses set the action-bar fields in onCreate; they are applied in onPostCreate.
 */
public class VelriFenBaseActivity extends AppCompatActivity {

    public static String SYNC_DOWNLOAD_NOTIFICATION = "syncDownloadNotification";

    public boolean needsActionBar = true;
    public boolean needsHomeButton;
    public int actionBarColor;

    private int sectionId;
    private ContentFile shareFile;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // With a theme that has no action bar, all three flags have no effect.
        if (actionBar == null) {
            return;
        }
        if (!needsActionBar) {
            actionBar.hide();
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(needsHomeButton);
        // Zero means no colour was set, so the theme's own background is kept.
        if (actionBarColor != 0) {
            actionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));
        }
    }

    public void setRequestedOrientationWithResource(boolean portrait) {
        // The sensor variants still let the device turn 180 degrees within the chosen orientation.
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setShareFile(ContentFile file) {
        shareFile = file;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (shareFile != null) {
            // Menu.FIRST doubles as the item id that onOptionsItemSelected matches.
            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Share+")
                    .setIcon(R.drawable.share_plus_icon_white)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            ShareDialogFragment.newInstance(shareFile).show(getSupportFragmentManager(), "shareDialogFragment");
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Routing up through onBackPressed lets subclass back handling, such as a fragment's,
            // run for the arrow too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
