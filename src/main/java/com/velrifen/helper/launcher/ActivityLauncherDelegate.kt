/*
 * Supplies the intents that open the login, shortcode, update and diagram screens;
 * ActivityLauncherDelegateManager forwards to one instance.
 */
package com.velrifen.helper.launcher

import android.content.Context
import android.content.Intent

interface ActivityLauncherDelegate {
    fun getLoginIntent(context: Context): Intent
    fun getShortcodeScreenIntent(context: Context): Intent
    fun getUpdateIntent(context: Context): Intent
    fun getDiagramActivityIntent(context: Context): Intent
}
