/*
 * Sends one "File Touch" event to Flurry analytics, with the given name and file id as event
 * parameters.
 */
package com.velrifen.helper.utilities;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static void reportFileTouch(String name, String fileId) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("file_id", fileId);
        FlurryAgent.logEvent("File Touch", params);
    }
}
