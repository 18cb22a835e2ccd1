/*
 * Static helpers shared across the app, several of which read or write shared storage through
 * appContext, which has to be set before they run. Two stored values track whether the first full
 * content sync is done and the last-updated token; storing a new token also rebuilds the HTTP
 * headers so later requests carry it. The rest covers connectivity, the CMS host, random strings,
 * number and hex parsing, pixel and view geometry, and routing a picked product to its hierarchy
 * screen through a replaceable delegate.
 */
package com.velrifen.helper.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.velrifen.helper.R;
import com.velrifen.helper.hierarchy.NewHierarchyActivity;
import com.velrifen.helper.models.Product;

import java.security.SecureRandom;

public class HelperUtil {

    /**
     * Every storage helper here goes through this context, so they all throw if it is still null.
     */
    public static Context appContext;

    private static final String KEY_FRESH_INSTALLATION_COMPLETED = "freshInstallationCompleted";
    private static final String KEY_LAST_UPDATED_TOKEN = "lastUpdatedToken";

    public static boolean isConnectedToInternet(Context ctx) {
        return NetworkStateReceiver.isConnected();
    }

    // true until the first full content sync has completed
    public static boolean isFreshInstallation() {
        return !AppStorageAgent.getSharedStoredBoolean(KEY_FRESH_INSTALLATION_COMPLETED, appContext);
    }

    public static void setFreshInstallationRequired() {
        // Writing false makes isFreshInstallation report true again.
        AppStorageAgent.setSharedStoreBoolean(KEY_FRESH_INSTALLATION_COMPLETED, false, appContext);
    }

    public static void setFreshInstallationCompleted() {
        AppStorageAgent.setSharedStoreBoolean(KEY_FRESH_INSTALLATION_COMPLETED, true, appContext);
    }

    public static void setLastUpdatedToken(long token) {
        AppStorageAgent.setSharedStoreString(KEY_LAST_UPDATED_TOKEN, String.valueOf(token), appContext);
        // Rebuilds the shared headers at once, so the next request sends the new last_updated
        // value.
        SSHttpHelper.getInstance().refreshHeaders();
    }

    public static long getLastUpdatedToken() {
        String token = AppStorageAgent.getSharedStoredString(KEY_LAST_UPDATED_TOKEN, appContext);
        // Nothing stored gives 0; a stored "1700" gives 1700L.
        return token == null ? 0 : Long.parseLong(token);
    }

    // "host[:port]" of the CMS: the tenant's setting, else the bundled one
    public static String getCmsEndpoint(boolean flag) {
        return appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("cms_endpoint", appContext.getString(R.string.cms_endpoint));
    }

    public static String getRandomString(int length) {
        // 62 symbols, each position drawn on its own from SecureRandom; length 0 gives "".
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static boolean isNumeric(String s) {
        // The whole string must match: "-12" passes, while "+12", "1.5", "" and null do not.
        return s != null && s.matches("-?\\d+");
    }

    public static byte[] hexStringToByteArray(String s) {
        // Two hex digits per byte: "0aff" gives {10, -1}; with an odd length the last digit is
        // dropped, and a non-hex pair throws NumberFormatException.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static long getSecSince1970() {
        // Whole seconds; the millisecond remainder is truncated.
        return System.currentTimeMillis() / 1000;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and rounds: 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already have a size; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // a point in fromView's coordinates, in toView's coordinates
    public static Point convertPoint(Point point, ViewGroup fromView, View toView) {
        int[] from = new int[2];
        int[] to = new int[2];
        fromView.getLocationOnScreen(from);
        toView.getLocationOnScreen(to);
        // Both screen offsets cancel out: fromView at (100, 200), toView at (40, 50) and point
        // (10, 10) give (70, 160).
        return new Point(point.x + from[0] - to[0], point.y + from[1] - to[1]);
    }

    public interface HelperUtilHierarchyDelegate {
        void openProductHierarchy(Context context, Product product, int diagramId);
    }

    // opens the product's own screen
    public static class DefaultHierarchyDelegate implements HelperUtilHierarchyDelegate {
        @Override
        public void openProductHierarchy(Context context, Product product, int diagramId) {
            context.startActivity(NewHierarchyActivity.newProduct(context, product.getId()));
        }
    }

    // a single product picked from a room: no diagram id goes with it
    public static void handleProductSelection(Context context, Product product, HelperUtilHierarchyDelegate delegate) {
        delegate.openProductHierarchy(context, product, -1);
    }

    public static void handleProductSelection(Context context, Product product) {
        handleProductSelection(context, product, new DefaultHierarchyDelegate());
    }
}
