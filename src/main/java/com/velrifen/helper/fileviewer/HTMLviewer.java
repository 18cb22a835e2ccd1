/*
 * Shows a link record's URL in a WebView inside a fragment. The hosting activity sets the
 * orientation and sends the back key into the page history. The fragment reads the record id from
 * the activity's intent, loads the record and hands it to the activity as its share file. Once its
 * view exists, it loads the link only if the link is non-empty and the device is online. Links
 * containing ".pdf" are opened by an outside viewer, and every other link loads in place.
 */
package com.velrifen.helper.fileviewer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.utilities.HelperUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * Shows link type content in a WebView.
 */
public class HTMLviewer extends VelriFenBaseActivity
{
    public static final String EXTRA_FILE_ID = "fileID";
    private static final String PDF_EXTENSION = ".pdf";

    /**
     * The fragment currently in the container, kept so onKeyDown can reach its WebView. It is null
     * until onCreate sets it.
     */
    HTMLviewerFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        needsActionBar = true;
        needsHomeButton = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlviewer);

        // When htmlviewer_portrait_mode is true, orientation follows the portrait_mode resource;
        // otherwise the screen turns freely with the sensor.
        if (getResources().getBoolean(R.bool.htmlviewer_portrait_mode))
        {
            setRequestedOrientationWithResource(getResources().getBoolean(R.bool.portrait_mode));
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and liveFragment is pointed at the restored one.
        if (savedInstanceState == null)
        {
            liveFragment = new HTMLviewerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, liveFragment)
                    .commit();
        } else
        {
            liveFragment = (HTMLviewerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (liveFragment != null && liveFragment.getWebView() != null)
        {
            // Back steps through the page history first. Only when there is no earlier page does
            // the key get the activity's default handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && liveFragment.getWebView().canGoBack())
            {
                liveFragment.getWebView().goBack();
                return true;
            }

            return super.onKeyDown(keyCode, event);
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }




    /**
     * Fragment hosting the WebView.
     */
    public static class HTMLviewerFragment extends Fragment
    {
        /**
         * Set in onCreateView from the activity's intent; loadPage reads currentFile later.
         */
        String fileID;
        ContentFile currentFile;
        WebView webView;

        public HTMLviewerFragment()
        {
        }

        public WebView getWebView()
        {
            return this.webView;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_htmlviewer, container, false);

            webView = (WebView) rootView.findViewById(R.id.webView);

            // The id comes from the hosting activity's intent, so this fragment works only inside
            // an activity started with EXTRA_FILE_ID.
            fileID = getActivity().getIntent().getStringExtra(EXTRA_FILE_ID);
            currentFile = ContentFileDAO.getContentFileForID(getActivity(), fileID);

            ((HTMLviewer)getActivity()).setShareFile(currentFile);

            // PDF links open in an external viewer, all others load in place
            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    // A plain substring test, so ".pdf" anywhere in the URL, query included, sends
                    // it out. Both branches return true, so the WebView never navigates by itself;
                    // the else branch loads the URL explicitly.
                    if (request.getUrl().toString().contains(PDF_EXTENSION))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startActivity(intent);
                    } else
                    {
                        view.loadUrl(request.getUrl().toString());
                    }
                    return true;
                }

                // Older platforms call this string form, since the request form exists only from
                // API 24. Both forms follow the same PDF rule.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    if (url.contains(PDF_EXTENSION))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else
                    {
                        view.loadUrl(url);
                    }

                    return true;
                }
            });

            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            // Loading waits until onCreateView has set webView and currentFile.
            loadPage();
        }

        @Override
        public void onPause()
        {
            super.onPause();

            // Passes pause and resume on to the WebView, so the page's extra work such as
            // animations stops while the fragment is not in front.
            if (this.webView != null) this.webView.onPause();
        }

        @Override
        public void onResume()
        {
            super.onResume();

            if (this.webView != null) this.webView.onResume();
        }

        private void loadPage()
        {
            // Loads only when the link is non-empty and the device is online. Otherwise being
            // offline is reported first, and "URL not found" appears only when online with a null
            // or empty link.
            if (currentFile.getLinkPath() != null && !(currentFile.getLinkPath().length() == 0)
                    && HelperUtil.isConnectedToInternet(null))
            {
                // Enabled JavaScript
                webView.getSettings().setJavaScriptEnabled(true);

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccess(true);

                // Enable HTML5-Features
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                {
                    // Each setting is looked up and invoked by name. The first one that is missing
                    // or fails ends the try block, so the settings after it are skipped. Zoom and
                    // loading below still run.
                    try
                    {
                        Log.d("On Enabling", "Enabling HTML5-Features");

                        // Enable DOM storage and Database
                        WebSettings.class
                                .getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE})
                                .invoke(webSettings, new Object[]{Boolean.valueOf(true)});

                        WebSettings.class
                                .getMethod("setDatabaseEnabled", new Class[]{Boolean.TYPE})
                                .invoke(webSettings, new Object[]{Boolean.valueOf(true)});

                        // Set DB-Path
                        WebSettings.class
                                .getMethod("setDatabasePath", new Class[]{String.class})
                                .invoke(webSettings, new Object[]{"/data/data/" + getActivity().getPackageName() + "/databases/"});

                        // Enable AppCache
                        WebSettings.class
                                .getMethod("setAppCacheMaxSize", new Class[]{Long.TYPE})
                                .invoke(webSettings, new Object[]{Long.valueOf(8388608L)});

                        WebSettings.class
                                .getMethod("setAppCachePath", new Class[]{String.class})
                                .invoke(webSettings, new Object[]{"/data/data/" + getActivity().getPackageName() + "/cache/"});

                        WebSettings.class
                                .getMethod("setAppCacheEnabled", new Class[]{Boolean.TYPE})
                                .invoke(webSettings, new Object[]{Boolean.valueOf(true)});

                        Log.d("On Enabling", "Enabled HTML5-Features");
                    } catch (NoSuchMethodException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    } catch (InvocationTargetException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    } catch (IllegalAccessException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    }
                }
                // Zoom is enabled only on the branch that actually loads a page.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.loadUrl(currentFile.getLinkPath());
            } else if (!HelperUtil.isConnectedToInternet(null))
            {
                Toast toast = Toast.makeText(getActivity(), "No internet available.", Toast.LENGTH_LONG);
                toast.show();
            } else
            {
                Toast toast = Toast.makeText(getActivity(), "URL not found.", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
