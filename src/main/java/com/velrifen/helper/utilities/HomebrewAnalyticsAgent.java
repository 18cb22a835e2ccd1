/*
 * Stores one row per room or content touch in the local analytics table, with the live user's id,
 * the tenant's app id and the touched id, plus the current time and the kind of touch.
 */
package com.velrifen.helper.utilities;

import android.content.Context;

import com.velrifen.helper.R;
import com.velrifen.helper.models.HomebrewAnalyticsEntry;
import com.velrifen.helper.models.User;

/**
 * Records room and content touches in the local analytics table.
 */
public class HomebrewAnalyticsAgent {

    public static void reportRoomTouch(String roomId) {
        report(roomId, "room");
    }

    public static void reportContentTouch(String contentId) {
        report(contentId, "content");
    }

    private static void report(String remoteId, String type) {
        Context c = HelperUtil.appContext;
        String appId = c.getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("app_id", c.getString(R.string.app_id));
        new HomebrewAnalyticsEntry(toInt(User.getLiveUser().getId()), toInt(appId), toInt(remoteId), null,
                System.currentTimeMillis(), type).storeToDatabase(c);
    }

    private static Integer toInt(String s) {
        // Ids that are not all digits, or null, become null instead of throwing.
        return HelperUtil.isNumeric(s) ? Integer.valueOf(s) : null;
    }
}
