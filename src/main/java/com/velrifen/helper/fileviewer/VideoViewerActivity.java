/*
 * Plays a content file's video full screen in landscape, looping it. The activity hosts
 * VideoViewerFragment, which looks up the ContentFile from the EXTRA_FILE_ID extra, registers it
 * with the activity through setShareFile and starts playback in a VideoView. The action bar is
 * hidden on start and is shown or hidden together with the media controls. When playback fails,
 * the user is asked whether to open the file in another app; a missing path shows a toast and
 * backs out.
 */
package com.velrifen.helper.fileviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velrifen.helper.Activities.VelriFenBaseActivity;
import com.velrifen.helper.R;
import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ContentFile;

public class VideoViewerActivity extends VelriFenBaseActivity {

    public static String EXTRA_FILE_ID = "fileID";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place when VelriFenBaseActivity's onCreate
        // runs.
        needsActionBar = true;
        needsHomeButton = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        // Landscape in either direction, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second player.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new VideoViewerFragment())
                    .commit();
        }
        actionBarColor = ContextCompat.getColor(this, R.color.semi_transparent_black);
    }

    @Override
    protected void onStart (){

        super.onStart();
        // Stays hidden until the media controller shows it.
        getSupportActionBar().hide();


    }


    public static class VideoViewerFragment extends Fragment {

        VideoView videoView;
        ContentFile currentFile;
        String fileID;
        String videoPath;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            View rootView = inflater.inflate(R.layout.fragment_video_viewer, container, false);

            // The file ID comes from the hosting activity's intent, not from fragment arguments.
            fileID = getActivity().getIntent().getStringExtra(EXTRA_FILE_ID);
            videoView= (VideoView) rootView.findViewById(R.id.videoView);


            currentFile = ContentFileDAO.getContentFileForID(getActivity(),fileID);
            // A null path is handled in playVideo with a toast and a back press.
            videoPath = currentFile.getAbsolutePath(getActivity());

            ((VideoViewerActivity)getActivity()).setShareFile(currentFile);

            playVideo();

            return rootView;
        }



        void playVideo() {

            if (videoPath != null) {
                //Creating MediaController
                MediaController mediaController= new MediaController(getActivity())
                {

                    @Override
                    public void show() {
                        super.show();

                        AppCompatActivity activity = (AppCompatActivity)getActivity();
                        if ( activity != null ) {
                            ActionBar actionBar = activity.getSupportActionBar();
                            if (actionBar != null) actionBar.show();
                        }

                    }

                    @Override
                    public void hide() {
                        super.hide();

                        AppCompatActivity activity = (AppCompatActivity)getActivity();
                        if ( activity != null ) {
                            ActionBar actionBar = activity.getSupportActionBar();
                            if (actionBar != null) actionBar.hide();
                        }
                    }

                };
                mediaController.setAnchorView(videoView);

                //Setting MediaController and video path, then starting the videoView
                videoView.setMediaController(mediaController);
                videoView.setKeepScreenOn(true);

               videoView.setVideoPath(videoPath);
                // start may be called before the player is prepared; VideoView defers playback
                // until preparation finishes.
                videoView.start();
                videoView.requestFocus();


                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping makes the player restart by itself at the end.
                        mp.setLooping(true);
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {


                        Log.d("Error caught","Video can not be played");
                        promptForExternalViewer();
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog of its own and does not call the completion listener.
                        return true;
                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Restarts from position 0 if the player has stopped at the end anyway.
                        if(!mp.isPlaying()){
                            mp.setLooping(true);
                            mp.seekTo(0);
                            mp.start();

                        }
                    }

                });

            }

            else {

              Toast toast=  Toast.makeText(getActivity(), "Sorry, no video found", Toast.LENGTH_LONG);
                toast.show();
                // Leaves the screen through the activity's back handling.
                getActivity().onBackPressed();
                }
            }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Stops playback when the fragment is destroyed.
            videoView.stopPlayback();
        }


        private void promptForExternalViewer(){

            // Uses the Material alert theme on every API level.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);

            // Cancelable, so the back key cancels the dialog and the cancel listener below then
            // backs out of the viewer.
            builder.setMessage( "Do you want to play using external app")
                    .setTitle("Unable to play video!")
                    .setCancelable(true)
                    .setPositiveButton("Play",
                                       new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int id) {
                                               // Hands the file and its path to ContentFileViewer
                                               // to open in another app, then leaves the viewer.
                                               ContentFileViewer.openFileExternally(getActivity(),currentFile,videoPath);
                                               // dismiss, not cancel: the cancel listener would press back a second time
                                               dialog.dismiss();
                                               getActivity().onBackPressed();
                                           }
                                       });

            final AlertDialog alert = builder.create();
            alert.show();
            // Runs only when the dialog is canceled; dismissing it through Play does not trigger
            // it.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alert.dismiss();
                    getActivity().onBackPressed();
                }
            });

        }


    }

}
