package com.velrifen.helper.sync

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.velrifen.helper.sync.sync.VelriFenSyncState

object VelriFenSyncHelper {
    const val SYNC_WORK = "velrifen_single_sync"
    internal const val KEY_STATE = "state"
    internal const val KEY_FLAG = "flag"
    internal const val KEY_COMPLETED = "completed"
    internal const val KEY_TOTAL = "total"
    internal const val KEY_ETA = "eta"
    internal const val KEY_PROGRESS = "progress"

    class SyncUpdate(val state: VelriFenSyncState?, val progress: Float, val eta: Long?,
                     val completedDownloads: Int, val totalDownloads: Int, val isCompleted: Boolean)

    fun scheduleSingleSync(context: Context) {
        WorkManager.getInstance(context)
                .enqueueUniqueWork(SYNC_WORK, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(VelriFenSyncWorker::class.java))
    }

    /**
     * Updates of the single sync work. pruneFinished drops syncs that ended before this call, so a
     * past success or failure is not reported as this sync's end.
     */
    fun listenForDownloadUpdates(context: Context, pruneFinished: Boolean): LiveData<Pair<WorkInfo, SyncUpdate>> {
        val workManager = WorkManager.getInstance(context)
        if (pruneFinished) workManager.pruneWork()
        val updates = MediatorLiveData<Pair<WorkInfo, SyncUpdate>>()
        updates.addSource(workManager.getWorkInfosForUniqueWorkLiveData(SYNC_WORK)) { infos ->
            infos.lastOrNull()?.let { updates.value = Pair(it, toSyncUpdate(it)) }
        }
        return updates
    }

    private fun toSyncUpdate(info: WorkInfo): SyncUpdate {
        val p = info.progress
        return when {
            info.state == WorkInfo.State.SUCCEEDED -> SyncUpdate(VelriFenSyncState.COMPLETED, 1f, null, -1, -1, true)
            info.state == WorkInfo.State.FAILED -> SyncUpdate(VelriFenSyncState.FAILURE, 0f, null, -1, -1, false)
            p.getString(KEY_STATE) == null -> SyncUpdate(VelriFenSyncState.IDLE, 0f, null, -1, -1, false)
            else -> SyncUpdate(VelriFenSyncState.valueOf(p.getString(KEY_STATE)!!), p.getFloat(KEY_PROGRESS, 0f),
                    p.getLong(KEY_ETA, -1).takeIf { it >= 0 }, p.getInt(KEY_COMPLETED, -1), p.getInt(KEY_TOTAL, -1), false)
        }
    }
}
