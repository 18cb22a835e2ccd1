package com.velrifen.helper.sync.periodicsync

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velrifen.helper.utilities.HelperUtil

object HeartbeatSyncHelper {
    const val HEARTBEAT_WORK = "velrifen_heartbeat"

    // AuthenticationManager passes itself, an Activity never attached to a context, so the
    // application context is used instead.
    fun runHeartbeat(context: Context) {
        WorkManager.getInstance(HelperUtil.appContext)
                .enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(HeartbeatSyncWorker::class.java))
    }
}
