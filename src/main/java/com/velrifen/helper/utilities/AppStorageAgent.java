/*
 * Static helpers over the AppStorage shared preferences. Absent keys read as null or false, and
 * writes go through apply, so they reach disk asynchronously but are visible to later reads at
 * once.
 */
package com.velrifen.helper.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStorageAgent {

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("AppStorage", Context.MODE_PRIVATE);
    }

    public static String getSharedStoredString(String key, Context c) {
        return prefs(c).getString(key, null);
    }

    public static void setSharedStoreString(String key, String value, Context c) {
        prefs(c).edit().putString(key, value).apply();
    }

    public static boolean getSharedStoredBoolean(String key, Context c) {
        return prefs(c).getBoolean(key, false);
    }

    public static void setSharedStoreBoolean(String key, boolean value, Context c) {
        prefs(c).edit().putBoolean(key, value).apply();
    }

    /**
     * After removal, later reads return the defaults, null or false.
     */
    public static void removeEntry(String key, Context c) {
        prefs(c).edit().remove(key).apply();
    }
}
