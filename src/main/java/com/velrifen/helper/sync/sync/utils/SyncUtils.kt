/*
 * Stores when a sync completed, as epoch milliseconds under sync_completed in the SyncData
 * preferences, written asynchronously by apply.
 */
package com.velrifen.helper.sync.sync.utils

import android.content.Context

object SyncUtils {
    const val PREFS = "SyncData"
    const val KEY_SYNC_COMPLETED = "sync_completed"

    fun storeSyncCompleted(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_SYNC_COMPLETED, System.currentTimeMillis()).apply()
    }
}
