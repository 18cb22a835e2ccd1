/*
 * Application entry point that runs the shared initialization and installs the Hillyard launcher
 * delegate, but registers no app bar factory.
 */
package com.velrifen.storyslabandroid.app

import android.app.Application
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.storyslabandroid.launcher.HillyardActivityLauncherDelegate

class HillyardApp: Application() {
    override fun onCreate() {
        super.onCreate()
        AppInitialization().initApp(this)
        ActivityLauncherDelegateManager.setDelegate(HillyardActivityLauncherDelegate())
    }
}
