/*
 * Reuses the diagram fragment's layout and drawers, and inflates the web layout into contentFrame.
 * onCreateView must assign contentFrame before onViewCreated, where setupUI finds the WebView. The
 * page loads from WebViewNavTabActivity.webAddress.
 */
package com.velrifen.helper.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.velrifen.helper.R;
import com.velrifen.helper.utilities.VelriFenMainAppBar;

public class WebViewNavTabFragment extends VelriFenDiagramFragment {
    private WebView webView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainActivityLayout = inflater.inflate(R.layout.fragment_diagram, container, false);

        // Builds the app bar from the host's section ID, which WebViewNavTabActivity sets before
        // adding this fragment.
        mainAppBar = new VelriFenMainAppBar(
            mContext, 
            mainActivityLayout, 
            ((VelriFenBaseActivity) getActivity()).getSectionId(),
            this.getFragmentManager()
        );

        super.setupDrawers(mainActivityLayout);

        contentFrame = mainActivityLayout.findViewById(R.id.framelayout_content);
        // attachToParent is true, so the web layout is added straight into contentFrame.
        DataBindingUtil.inflate(inflater, R.layout.fragment_web_view_nav_tab, contentFrame, true);

        return mainActivityLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(contentFrame);
    }
    
    public void setupUI(View itemView) {
        webView = itemView.findViewById(R.id.webView);
        setupWebSettings();
    }

    private void setupWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient makes the WebView load followed links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        // The static address is set in WebViewNavTabActivity.onCreate before this fragment is
        // added.
        webView.loadUrl(WebViewNavTabActivity.webAddress);
    }

}
