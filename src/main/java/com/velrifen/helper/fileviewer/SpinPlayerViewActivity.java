/*
 * Opens a spin archive named by the EXTRA_ZIP_PATH extra and hands its frames to a ZoomImageView.
 * onCreate inflates the layout and runs unpackFiles on a background thread. unpackFiles copies the
 * archive to a .zip name, unzips it with ZipDecompressor, reads the spin settings from its JSON
 * file into spinView's fields and passes the image paths to setImages. If no images come out, a
 * toast is shown and the activity finishes.
 */
package com.velrifen.helper.fileviewer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrifen.helper.R;
import com.velrifen.helper.utilities.ZipDecompressor;
import com.velrifen.helper.views.ZoomImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpinPlayerViewActivity extends AppCompatActivity {
    public static String EXTRA_ZIP_PATH = "filePath";
    public static String EXTRA_FILE_ID = "fileID";
    public ZoomImageView spinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_player_view_activity);

        spinView = findViewById(R.id.spin_player_image_view);
        // Unzipping and file reading stay off the main thread; only the error path below switches
        // back to it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                unpackFiles();
            }
        });
    }

    private void unpackFiles() {
        String filePath = getIntent().getStringExtra(EXTRA_ZIP_PATH);
        File zipFile = new File(filePath);
        // Strips the file name to get its directory, keeping the trailing separator:
        // "/data/x/tour.spn" gives "/data/x/".
        String downloadDirectory = zipFile.getPath().replace(zipFile.getName(), "");
        String zipPath;
        try {
            // The archive is copied to a sibling file with ".zip" in place of ".spn" (a name
            // without ".spn" is unpacked as it is). If the copy throws, the original path is
            // unpacked instead.
            zipPath = copyFile(downloadDirectory, zipFile.getName()).getPath();
        } catch (IOException e) {
            e.printStackTrace();
            zipPath = filePath;
        }
        // The decompressor is given the archive's original name even when it reads the copied
        // .zip.
        ZipDecompressor zipDecompressor = new ZipDecompressor(this, zipPath, zipFile.getName());
        zipDecompressor.unzip();
        File[] files = zipDecompressor.getImageFiles();
        File jsonFile = zipDecompressor.getJsonFile();
        try {
            // Any failure in this block, including a missing key or no JSON file, is printed and
            // skipped, leaving spinView's settings as they were. The images below are still
            // loaded.
            String jsonString = getStringFromFile(jsonFile.getPath());
            JSONObject json = new JSONObject(jsonString);
            JSONObject spinObject = json.getJSONObject("spin");
            int frameCount = spinObject.getInt("frame_count");
            // Provisional: when images are found, endIndex is overwritten below with the number of
            // image files.
            spinView.endIndex = frameCount;

            boolean zoom = spinObject.getBoolean("zoom");
            spinView.zoomEnabled = zoom;
            boolean infiniteScroll = spinObject.getBoolean("infinite_scroll");
            spinView.infiniteScrollingEnabled = infiniteScroll;
        } catch (Exception x) {
            x.printStackTrace();
        }

        if (files == null || files.length == 0) {
            // Runs on a background thread, so the toast has to be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(SpinPlayerViewActivity.this, "Error unzipping Spin file. Please contact an administrator.", Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                }
            });
        } else {
            // Absolute paths, in the order getImageFiles returned them, become the frame list.
            List<String> fileNames = new ArrayList<>();
            for(File file: files) {
                fileNames.add(file.getAbsolutePath());
            }
            spinView.endIndex = fileNames.size();
            spinView.setImages(fileNames);
        }
    }

    /**
     * Copies directory/fileName to the same directory with ".spn" replaced by ".zip", overwriting
     * any existing file. For example, "tour.spn" becomes "tour.zip". A name without ".spn" is
     * not copied onto itself: the archive itself is returned.
     */
    private File copyFile(String directory, String fileName) throws IOException {
        File sourceFile = new File(directory, fileName);
        File destinationFile = new File(directory, fileName.replace(".spn", ".zip"));
        if (destinationFile.equals(sourceFile)) {
            return sourceFile;
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            destination = new FileOutputStream(destinationFile).getChannel();
            source = new FileInputStream(sourceFile).getChannel();
            // Copies from offset 0 for the source's full size into the destination, which
            // FileOutputStream created or truncated.
            source.transferTo(0, source.size(), destination);
            source.close();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return destinationFile;
    }

    /**
     * Reads a whole file into a string through convertStreamToString; used here for the spin JSON.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Reads line by line in the platform default charset and appends "\n" after each line, so
     * "a\r\nb" comes back as "a\nb\n" and an empty stream as "". Closing the reader closes the
     * stream as well.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
}
