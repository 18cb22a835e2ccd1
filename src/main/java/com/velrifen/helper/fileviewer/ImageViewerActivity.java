/*
 * Shows a downloaded image record scaled to its view while keeping its aspect ratio. The activity
 * adds the fragment on a fresh start. The fragment reads the record id from the intent, resolves
 * the file path and hands the record to the activity for sharing. It decodes and scales the image
 * once its view has been laid out.
 */
package com.velrifen.helper.fileviewer;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ContentFile;

public class ImageViewerActivity extends VelriFenBaseActivity
{
    /**
     * Intent extra key under which the record id is passed.
     */
    public static String EXTRA_FILE_ID = "fileID";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        needsActionBar = true;
        needsHomeButton = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // forceImageViewLandscape locks the screen to either landscape direction; otherwise any
        // orientation is allowed.
        if (this.getResources().getBoolean(R.bool.forceImageViewLandscape))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }

        // After recreation the fragment manager restores the fragment, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    /**
     * Fragment showing the image scaled to fit its view.
     */
    public static class PlaceholderFragment extends Fragment
    {
        ImageView imageView;
        String fileID;
        ContentFile currentFile;
        String imagePath;

        public PlaceholderFragment()
        {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_image_viewer, container, false);

            fileID = getActivity().getIntent().getStringExtra(EXTRA_FILE_ID);
            imageView = (ImageView) rootView.findViewById(R.id.imageView);
            currentFile = ContentFileDAO.getContentFileForID(getActivity(), fileID);
            // The record must exist, since the path is read from it at once.
            imagePath = currentFile.getAbsolutePath(getActivity());

            ((ImageViewerActivity)getActivity()).setShareFile(currentFile);

            // Runs after layout, so imageView has its size. Before layout its width and height are
            // zero, and the size check in showImage would then skip the image.
            rootView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showImage();
                }
            });

            return rootView;
        }

        public void onResume()
        {
            super.onResume();

            // The action bar title is set again on every resume, using the record's readable name.
            if(currentFile != null)
            {
                if (((VelriFenBaseActivity) getActivity()).getSupportActionBar() != null)
                {
                    ((VelriFenBaseActivity) getActivity()).getSupportActionBar().setTitle(currentFile.getReadableName());
                }
            }
        }

        public void showImage()
        {
            // Decodes the image at full resolution. When decoding fails, the method returns and
            // the view stays empty.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);

            if (bmp == null)
            {
                return;
            }

            float aspectRatio  = (float)bmp.getWidth() / (float)bmp.getHeight();

            int    imageToSetHeight;
            int    imageToSetWidth;

            // image is landscape
            if (aspectRatio > 1.0f)
            {
                imageToSetWidth  = imageView.getWidth();
                imageToSetHeight = Math.round(((float)imageToSetWidth / aspectRatio));
            } else
            {
                imageToSetHeight = imageView.getHeight();
                imageToSetWidth  = Math.round(aspectRatio * (float)imageToSetHeight);
            }

            if (imageView != null && imageToSetWidth > 0 && imageToSetHeight > 0)
            {
                // With filter set to false, scaling uses nearest-neighbour sampling.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bmp, imageToSetWidth, imageToSetHeight, false));
            }
        }
    }
}
