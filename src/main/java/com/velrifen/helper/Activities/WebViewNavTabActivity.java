/*
 * Shows a web page inside the diagram screen's layout. onCreate reads the "web_address" and
 * "sectionID" extras into static fields, and WebViewNavTabFragment reads webAddress from there
 * when it loads. The fragment is added only on a fresh create.
 */
package com.velrifen.helper.Activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.velrifen.helper.R;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.VelriFenMainAppBar;

import java.util.Objects;

public class WebViewNavTabActivity extends VelriFenDiagramActivity {
    public static VelriFenMainAppBar appBar;
    public static int sid;
    public static String webAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebViewNavTabActivity.appBar = new VelriFenMainAppBar();

        WebViewNavTabActivity.webAddress = getIntent().getStringExtra("web_address");

        String sectionIdentifier = getIntent().getStringExtra("sectionID");
        // A missing "sectionID" throws from requireNonNull, and a non-numeric value throws
        // NumberFormatException.
        this.setSectionId(WebViewNavTabActivity.sid = Integer.parseInt(Objects.requireNonNull(sectionIdentifier)));

        setContentView(R.layout.activity_web_view_nav_tab);

        adjustContainerTopMargin();

        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        if (savedInstanceState == null) {
            liveFragment = new WebViewNavTabFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, liveFragment).commit();
        }
    }

    private void adjustContainerTopMargin() {
        FrameLayout container = findViewById(R.id.container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Leaves a 56 dp top margin above the fragment container.
        params.setMargins(0, HelperUtil.dpToPx(56), 0,0);
        container.setLayoutParams(params);
    }

}
