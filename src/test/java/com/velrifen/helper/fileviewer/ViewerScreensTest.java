/*
 * Launches each viewer with the intent that ContentFileViewer.openFile built for a stored row,
 * then checks what the viewer shows or starts. Images are scaled to the view width, videos loop
 * and fall back to an outside app, and links load in a WebView with PDF links sent out. Zip sites
 * open their index page, and spin archives are unpacked off the main thread. Because that
 * unpacking runs elsewhere, the spin tests poll with short sleeps and drain the main looper
 * between tries.
 */
package com.velrifen.helper.fileviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.velrifen.helper.R;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.views.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Set;

/** The viewers ContentFileViewer.openFile starts. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest extends FilesTestBase {

    @Test
    public void imageViewerScalesTheImageToFit() throws Exception {
        // A 400 by 200 image keeps a 2:1 ratio, so if the view is 320 wide the shown bitmap is 320
        // by 160.
        store("201", "wide.png", "image/png", null, null, png(400, 200));
        ImageViewerActivity activity = launch(ImageViewerActivity.class, open("201"));
        ImageView view = activity.findViewById(R.id.imageView);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(view.getWidth(), shown.getWidth());
        assertEquals(Math.round(view.getWidth() / 2f), shown.getHeight());
        // The title is the row name that store builds from the id.
        assertEquals("File 201", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void videoViewerLoopsAndOffersAnExternalAppOnError() throws Exception {
        store("211", "clip.mp4", "video/mp4", null, null, new byte[]{1});
        VideoViewerActivity activity = launch(VideoViewerActivity.class, open("211"));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        MediaPlayer player = new MediaPlayer();
        // The listeners are called directly with a new MediaPlayer, and the prepared listener must
        // turn looping on for it.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        video.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to play video!", shadowOf(prompt).getTitle());
        // The positive button hands the file to an outside app of the row's video type, then
        // finishes the viewer.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkViewerLoadsTheLinkSendsPdfLinksOutAndWalksBack() throws Exception {
        store("221", null, null, "https://example.com/page", "false", null);
        HTMLviewer activity = launch(HTMLviewer.class, open("221"));
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals("https://example.com/page", shadowWeb.getLastLoadedUrl());

        // The .pdf match ignores the query string, so this URL leaves the app while the next one
        // stays in the WebView.
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/doc.pdf?x=1");
        assertEquals("https://example.com/doc.pdf?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next");
        assertEquals("https://example.com/next", shadowWeb.getLastLoadedUrl());

        shadowWeb.setCanGoBack(true);
        // With history available, back steps the WebView back exactly once and the key event is
        // consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWeb.getGoBackInvocations());
    }

    @Test
    public void linkViewerOfflineSaysSo() throws Exception {
        store("222", null, null, "https://example.com/page", "false", null);
        Intent intent = open("222");
        // The network goes away only after openFile built the intent, so the offline message comes
        // from the viewer itself.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(HTMLviewer.class, intent);
        assertEquals("No internet available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipViewerUnpacksAndShowsTheEntryPage() throws Exception {
        // about.html comes first in the archive, yet index.html is the page that gets loaded.
        store("231", "site.zip", null, null, null, zip("site/about.html", "<p>about</p>", "site/index.html", "<p>home</p>"));
        ZipHTMLviewer activity = launch(ZipHTMLviewer.class, open("231"));
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/site/index.html"));
        assertTrue(new File(url.substring(7)).exists());
    }

    @Test
    public void spinViewerTakesTheFrameCountFromTheExtractedImages() throws Exception {
        // spin.json says 36 frames but only three images are packed, and their widths of 1, 2 and
        // 4 show which file is on screen.
        store("241", "tour.spn", null, null, null, zip("spin.json", "{\"spin\":{\"frame_count\":36,\"zoom\":true,\"infinite_scroll\":true}}",
                "frames/f10.png", png(4, 4), "frames/f9.png", png(2, 2), "frames/f1.png", png(1, 1)));
        SpinPlayerViewActivity activity = launch(SpinPlayerViewActivity.class, open("241"));
        ZoomImageView spin = activity.findViewById(R.id.spin_player_image_view);
        // Width 1 first means f1 leads, so frames sort by number (f1, f9, f10) rather than by
        // archive order or string order.
        awaitFrameWidth(spin, 1);
        // endIndex is the count of extracted images, 3, not the 36 from spin.json.
        assertEquals(3, spin.endIndex);
        assertTrue(spin.zoomEnabled && spin.infiniteScrollingEnabled);

        // one step to the left from the first frame wraps to the last one
        float step = 10 * app.getResources().getDisplayMetrics().density;
        spin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        spin.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 - step, 50, 0));
        // Width 4 is f10, the last frame in numeric order.
        awaitFrameWidth(spin, 4);
    }

    @Test
    public void spinInCapitalsKeepsItsArchiveGetsPastAMissingFrameAndEndsItsLoaderWithTheScreen() throws Exception {
        // The upper-case name also names the unpack folder, unzipped/TOUR.SPN under getFilesDir.
        ContentFile file = store("242", "TOUR.SPN", null, null, null, zip("spin.json", "{\"spin\":{\"frame_count\":36,\"zoom\":false,\"infinite_scroll\":false}}",
                "frames/f1.png", png(1, 1), "frames/f2.png", png(2, 2)));
        // The archive's size is recorded to show that unpacking leaves the archive in place and
        // unchanged.
        long size = file.getLocalFile(app).length();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] uncaught = {null};
        // A default handler catches exceptions thrown on any thread, such as the loader's, so they
        // fail the check below instead of vanishing.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught[0] = e);
        // Threads already alive now are left out of the end-of-screen check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        try {
            ActivityController<SpinPlayerViewActivity> screen = Robolectric.buildActivity(SpinPlayerViewActivity.class, open("242")).setup();
            ZoomImageView spin = screen.get().findViewById(R.id.spin_player_image_view);
            // once unpacked (the count of frames found), the first frame goes missing before it is shown
            for (int i = 0; i < 200 && spin.endIndex != 2; i++)
                Thread.sleep(25);
            // The delete must succeed, so f1 has been extracted by now but not yet shown.
            assertTrue(new File(app.getFilesDir(), "unzipped/TOUR.SPN/frames/f1.png").delete());
            // a step to the right shows the second
            float step = 10 * app.getResources().getDisplayMetrics().density;
            // Right swipes repeat, up to 200 tries of 25 ms, until some frame is drawn, since the
            // first frame can no longer load.
            for (int i = 0; i < 200 && spin.getDrawable() == null; i++) {
                spin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
                spin.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + step, 50, 0));
                Thread.sleep(25);
                idle();
            }
            // Width 2 is f2, the frame after the missing one.
            awaitFrameWidth(spin, 2);
            assertEquals(size, file.getLocalFile(app).length());
            assertNull(uncaught[0]);

            // Destroying the screen must stop its loader: each new thread named pool-, the default
            // executor naming, gets five seconds to end.
            screen.destroy();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                    thread.join(5000);
                    assertFalse(thread.getName(), thread.isAlive());
                }
            }
        } finally {
            // The previous handler is restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, draining the main looper so
     * posted image updates land; the final assert then reports the width actually seen.
     */
    private static void awaitFrameWidth(ImageView view, int width) throws InterruptedException {
        for (int i = 0; i < 200 && (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() != width); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(width, view.getDrawable().getIntrinsicWidth());
    }
}
