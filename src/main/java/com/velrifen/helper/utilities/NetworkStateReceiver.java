/*
 * Asks the system connectivity service, through the app-wide context, whether the active network
 * is connected; no active network counts as offline.
 */
package com.velrifen.helper.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) HelperUtil.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
