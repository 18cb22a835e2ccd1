/*
 * Shared Robolectric setup for the file-viewer tests, where each test gets a fresh activity host
 * and stores content rows, optionally with their downloaded bytes. Calling open runs
 * ContentFileViewer.openFile and collects the intent it started, if any. launch then brings up a
 * viewer from that intent, and idle drains the main looper so work posted by the screens runs. png
 * and zip build file bodies in memory for the image, zip and spin cases.
 */
package com.velrifen.helper.fileviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.velrifen.helper.dbagents.ContentFileDAO;
import com.velrifen.helper.models.ApplicationModel;
import com.velrifen.helper.models.ContentFile;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Content rows stored through ContentFileDAO, their downloads under getExternalFilesDir(null). */
public abstract class FilesTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected AppCompatActivity host;

    @Before
    public void setUpHost() throws Exception {
        // FileProvider keeps its roots for the process, but every test has its own files directory
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /** A link row when link != null, else a file row; a non-null body is its downloaded file. */
    protected ContentFile store(String id, String fileName, String mimeType, String link, String openExternal, byte[] body) throws IOException {
        // A link row gets an empty download URL, while a file row gets one under the bucket path
        // ending in its id and name; "File " + id becomes the title the viewers show.
        ContentFile f = new ContentFile(null, "42", openExternal, "File " + id, fileName, "1",
                link == null ? "https://bucket.example/content/" + id + "/" + fileName : "", "", "1700000000", "1", "true",
                null, "0", "1", mimeType, link);
        f.setId(id);
        new ContentFileDAO().store(app, f);
        if (body != null) {
            // The bytes go where getLocalFile points, after creating the parent folders, so
            // openFile finds the row downloaded.
            File local = f.getLocalFile(app);
            local.getParentFile().mkdirs();
            Files.write(local.toPath(), body);
        }
        return f;
    }

    protected static final String KEY_HEX = "000102030405060708090a0b0c0d0e0f", IV_HEX = "f0e0d0c0b0a090807060504030201000";

    protected static void storeApplication() {
        ApplicationModel.storeAsCurrentApplication(new ApplicationModel("42", "", "demo", KEY_HEX, IV_HEX, "Demo", true, null));
    }

    protected Intent open(String id) {
        // getNextStartedActivity takes the intent off the queue and returns null when openFile
        // showed a dialog or toast instead.
        ContentFileViewer.openFile(host, id);
        return shadowOf(host).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible, and idle then runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an all-black RGB image of the given size on the JVM, so tests can check scaled
        // widths and tell spin frames apart.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Entries as name, body pairs; a body is a String or a byte[]. */
    protected static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Entries come in name and body pairs, so an odd count fails on entries[i + 1]; String
            // bodies use the platform default charset.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write(entries[i + 1] instanceof String ? ((String) entries[i + 1]).getBytes() : (byte[]) entries[i + 1]);
            }
        }
        return out.toByteArray();
    }
}
