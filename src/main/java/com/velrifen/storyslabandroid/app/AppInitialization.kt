package com.velrifen.storyslabandroid.app

import android.app.Application
import com.velrifen.helper.utilities.HelperUtil

class AppInitialization {
    fun initApp(app: Application) {
        HelperUtil.appContext = app
    }
}
