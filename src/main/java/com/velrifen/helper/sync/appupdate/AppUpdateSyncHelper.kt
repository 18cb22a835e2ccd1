package com.velrifen.helper.sync.appupdate

import android.content.Context
import com.velrifen.helper.sync.periodicsync.models.AppUpdateCheckResponse
import com.velrifen.helper.sync.sync.utils.SyncUtils

object AppUpdateSyncHelper {
    const val KEY_APP_UPDATE = "app_update_available"

    fun updateAppUpdateInformation(context: Context, response: AppUpdateCheckResponse) {
        context.getSharedPreferences(SyncUtils.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_APP_UPDATE, response.appUpdate).apply()
    }
}
