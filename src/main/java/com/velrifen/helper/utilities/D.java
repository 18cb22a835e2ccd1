/*
 * Logs debug messages to Logcat, tagged by a given key or a class's simple name.
 */
package com.velrifen.helper.utilities;

import android.util.Log;

public class D {

    public static void debugKey(String key, String message) {
        Log.d(key, message);
    }

    public static void debugClass(Class<?> c, String message) {
        Log.d(c.getSimpleName(), message);
    }
}
