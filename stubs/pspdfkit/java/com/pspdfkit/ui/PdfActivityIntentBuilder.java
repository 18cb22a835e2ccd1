// Stand-in for the PSPDFKit SDK (not served): only what the app calls.
package com.pspdfkit.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

/**
 * Targets PdfActivity unless activityClass is set. build puts the Uri in as intent data and the
 * configuration under the extra key that PdfActivity.onCreate reads.
 */
public class PdfActivityIntentBuilder {
    private final Context context;
    private final Uri uri;
    private PdfActivityConfiguration configuration;
    private Class<?> activityClass = PdfActivity.class;

    private PdfActivityIntentBuilder(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static PdfActivityIntentBuilder fromUri(Context context, Uri uri) { return new PdfActivityIntentBuilder(context, uri); }

    public PdfActivityIntentBuilder configuration(PdfActivityConfiguration configuration) { this.configuration = configuration; return this; }

    public PdfActivityIntentBuilder activityClass(Class<?> activityClass) { this.activityClass = activityClass; return this; }

    public Intent build() { return new Intent(context, activityClass).setData(uri).putExtra(PdfActivity.EXTRA_CONFIGURATION, configuration); }
}
