package com.velrifen.helper.fileviewer;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.utilities.ZipDecompressor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ZipHTMLviewer extends VelriFenBaseActivity
{

    public static String EXTRA_FILE_ID = "fileID";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so they are in place when VelriFenBaseActivity's onCreate
        // runs.
        needsActionBar = true;
        needsHomeButton = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zip_htmlviewer);
        // Added only on first creation; after recreation the restored fragment is reused.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    public static class PlaceholderFragment extends Fragment {

        WebView webView;
        ContentFile currentFile = null;
        String fileID;
        String zipPath;
        String linkPath;
        String readableName;
        /**
         * Kept on the fragment, so a later onCreateView on the same instance reuses it instead of
         * unzipping again.
         */
        File HTMLfile = null;


        public PlaceholderFragment() {
        }
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {

                View rootView = inflater.inflate(R.layout.fragment_zip_htmlviewer, container, false);


                // The file ID comes from the hosting activity's intent.
                fileID = getActivity().getIntent().getStringExtra(ZipHTMLviewer.EXTRA_FILE_ID);
                currentFile = ContentFileDAO.getContentFileForID(getActivity(),fileID);
                ((ZipHTMLviewer)getActivity()).setShareFile(currentFile);
                webView = (WebView)rootView.findViewById(R.id.webView);
                zipPath = currentFile.getAbsolutePath(getContext());

                if (HTMLfile == null) {
                    ZipDecompressor zipDecompressor =new ZipDecompressor(getActivity(), zipPath, currentFile.getFileName());
                    zipDecompressor.unzip();
                    HTMLfile = zipDecompressor.getHTMLfile();
                }


                // If no HTML was found or the file no longer exists, the activity finishes and no
                // view is returned.
                if (HTMLfile == null || !HTMLfile.exists() ) {
                    Toast toast = Toast.makeText(getActivity(), "Error unzipping HTML5 file. Please contact an administrator.", Toast.LENGTH_LONG);
                    toast.show();
                    getActivity().finish();
                    return null;

                }

               ((ZipHTMLviewer)getActivity()).setShareFile(currentFile);
                webView.loadUrl("file://" +HTMLfile.getAbsolutePath());

                webView.getSettings().setJavaScriptEnabled( true );


                WebSettings webViewSettings = webView.getSettings();
                webViewSettings.setJavaScriptEnabled(true);
                webViewSettings.setAllowFileAccess( true );
                // Each setting is looked up by name and invoked by reflection. If any lookup or
                // call throws, the exception is logged and the settings after it in the chain are
                // skipped.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR )
                {
                    try
                    {
                        Log.d("On Enabling", "Enabling HTML5-Features");
                        Method setDomStorageEnabled = WebSettings.class.getMethod("setDomStorageEnabled", new Class[]{Boolean.TYPE});
                        setDomStorageEnabled.invoke(webViewSettings, Boolean.TRUE);

                        Method setDatabaseEnabled = WebSettings.class.getMethod("setDatabaseEnabled", new Class[]{Boolean.TYPE});
                        setDatabaseEnabled.invoke(webViewSettings, Boolean.TRUE);

                        Method setDatabasePath = WebSettings.class.getMethod("setDatabasePath", new Class[]{String.class});
                        // The database and app cache directories are built from the package name
                        // under /data/data/.
                        setDatabasePath.invoke(webViewSettings,"/data/data/" + getActivity().getPackageName() + "/databases/");

                        Method setAppCacheMaxSize = WebSettings.class.getMethod("setAppCacheMaxSize", new Class[]{Long.TYPE});
                        // 1024*1024*8 = 8,388,608 bytes (8 MB), passed as an Integer that invoke
                        // widens to the long parameter.
                        setAppCacheMaxSize.invoke(webViewSettings, 1024*1024*8);

                        Method setAppCachePath = WebSettings.class.getMethod("setAppCachePath", new Class[]{String.class});
                        setAppCachePath.invoke(webViewSettings,"/data/data/" + getActivity().getPackageName() + "/cache/");

                        Method setAppCacheEnabled = WebSettings.class.getMethod("setAppCacheEnabled", new Class[]{Boolean.TYPE});
                        setAppCacheEnabled.invoke(webViewSettings,Boolean.TRUE);

                        Log.d("On Enabling", "Enabled HTML5-Features");
                    }
                    catch (NoSuchMethodException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    }
                    catch (InvocationTargetException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    }
                    catch (IllegalAccessException e)
                    {
                        Log.e("On Enabling", "Reflection fail", e);
                    }
                }

                return rootView;
            }

        @Override
        public void onResume()
        {
            super.onResume();
            // The title is set only when the file was found and the activity has an action bar.
            if(currentFile != null && ((VelriFenBaseActivity) getActivity()).getSupportActionBar() != null)
            {
                ((VelriFenBaseActivity) getActivity()).getSupportActionBar().setTitle( currentFile.getReadableName() );
            }
        }
    }
}
