/*
 * Application entry point. It runs the shared initialization and installs the Hillyard launcher
 * delegate, so diagram intents target HillyardDiagramActivity. It also registers a factory that
 * builds a MainAppBar from each hierarchy screen's context, view, calling activity and fragment
 * manager.
 */
package com.velrifen.storyslabandroid.app

import android.app.Application
import com.drarara.hillyard.utils.MainAppBar
import com.velrifen.helper.Activities.hierarchy.HierarchyAppBarManager
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.storyslabandroid.launcher.HillyardActivityLauncherDelegate

class App: Application() {
    override fun onCreate() {
        super.onCreate()
        AppInitialization().initApp(this)
        ActivityLauncherDelegateManager.setDelegate(HillyardActivityLauncherDelegate())
        HierarchyAppBarManager.registerAppBarDelegate { context, view , callingActivity, fragmentManager ->
            MainAppBar(context, view , callingActivity, fragmentManager)
        }
    }
}
