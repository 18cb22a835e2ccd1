package com.velrifen.helper.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Hosts a VelriFenDiagramFragment; back goes to the fragment first.
 */
public class VelriFenDiagramActivity extends VelriFenBaseActivity {

    public static final String TAG = "VelriFenDiagramActivity";

    public VelriFenDiagramFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses assign liveFragment only on a fresh start; a restored fragment is picked up here.
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            if (fragment instanceof VelriFenDiagramFragment) {
                liveFragment = (VelriFenDiagramFragment) fragment;
            }
        });
        super.onCreate(savedInstanceState);
        // Set by the update screen once a sync has downloaded the content; removed so a
        // recreation does not repeat the message.
        if (getIntent().getBooleanExtra(SYNC_DOWNLOAD_NOTIFICATION, false)) {
            getIntent().removeExtra(SYNC_DOWNLOAD_NOTIFICATION);
            Toast.makeText(this, "Content download completed", Toast.LENGTH_LONG).show();
        }
    }

    public void onContentFileClicked(View view) { }

    @Override
    public void onBackPressed() {
        if (liveFragment != null && liveFragment.didHandleBackNav()) {
            return;
        }
        super.onBackPressed();
    }
}
