// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PSPDFKitPreferences {
    private final SharedPreferences prefs;

    private PSPDFKitPreferences(Context context) { prefs = context.getSharedPreferences("pspdfkit", Context.MODE_PRIVATE); }

    public static PSPDFKitPreferences get(Context context) { return new PSPDFKitPreferences(context); }

    public void setAnnotationCreator(String name) { prefs.edit().putString("annotation_creator", name).apply(); }
}
