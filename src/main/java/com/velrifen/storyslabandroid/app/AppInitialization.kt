package com.velrifen.storyslabandroid.app

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.velrifen.helper.utilities.HelperUtil

class AppInitialization {
    fun initApp(app: Application) {
        HelperUtil.appContext = app
        // the sync and heartbeat run on WorkManager; no library manifest is merged to start it
        // (Robolectric creates the Application again for each test in one process)
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }
}
