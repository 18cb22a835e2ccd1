/*
 * Maps each screen the shared helper library asks for (login, short-code entry, update and
 * diagram) to an explicit Intent for the activity that serves it in this app.
 */
package com.velrifen.storyslabandroid.launcher

import android.content.Context
import android.content.Intent
import com.velrifen.helper.Activities.VelriFenDiagramActivity
import com.velrifen.helper.launcher.ActivityLauncherDelegate
import com.velrifen.storyslabandroid.activities.login.LoginActivity
import com.velrifen.storyslabandroid.activities.login.ShortCodeActivity
import com.velrifen.storyslabandroid.activities.update.UpdateActivity

/**
 * Declared open, so a subclass can override single intents and inherit the rest.
 */
open class DefaultActivityLauncherDelegate : ActivityLauncherDelegate {
    override fun getLoginIntent(context: Context) = Intent(context, LoginActivity::class.java)

    override fun getShortcodeScreenIntent(context: Context) = Intent(context, ShortCodeActivity::class.java)

    override fun getUpdateIntent(context: Context) = Intent(context, UpdateActivity::class.java)

    override fun getDiagramActivityIntent(context: Context) = Intent(context, VelriFenDiagramActivity::class.java)
}
