package com.velrifen.helper.sync.periodicsync

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

object HeartbeatSyncHelper {
    const val HEARTBEAT_WORK = "velrifen_heartbeat"

    fun runHeartbeat(context: Context) {
        WorkManager.getInstance(context)
                .enqueueUniqueWork(HEARTBEAT_WORK, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(HeartbeatSyncWorker::class.java))
    }
}
