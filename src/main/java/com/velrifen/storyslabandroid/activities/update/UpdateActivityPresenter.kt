/*
 * Drives a content-update screen through data-binding observables. downloadClicked schedules one
 * sync when a network is connected, and shows a snackbar otherwise. The init block watches
 * download updates and sync errors for as long as the activity's lifecycle allows. It turns each
 * update into a visibility flag, status text, a percent, a minutes:seconds ETA and a
 * completed/total count. When an update reports completion, it starts the intent built by
 * downloadSuccessIntent. Both observers share the downloadClicked flag and a local
 * completed-download counter.
 */
package com.velrifen.storyslabandroid.activities.update

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.velrifen.helper.Activities.VelriFenBaseActivity
import com.velrifen.helper.sync.VelriFenSyncHelper
import com.velrifen.helper.sync.sync.VelriFenSyncState
import com.velrifen.helper.sync.sync.error.SyncErrorBus
import com.velrifen.helper.utilities.NetworkStateReceiver
import com.velrifen.storyslabandroid.R
import java.util.concurrent.TimeUnit

internal class UpdateActivityPresenter(private val activity: AppCompatActivity,
                                       private val progressBar: ProgressBar,
                                       private val downloadSuccessIntent: (Context) -> Intent) {
    fun downloadClicked() {
        if (NetworkStateReceiver.isConnected()) {
            // Set before scheduling so that the update observer keeps the section visible while
            // the reported state is still IDLE.
            downloadClicked = true
            VelriFenSyncHelper.scheduleSingleSync(activity)
            downloadStatus.set(activity.getString(R.string.syncing_available_content))
            downloadSectionVisible.set(true)
        } else {
            val rootView = activity.findViewById<View>(android.R.id.content)
            Snackbar.make(rootView, R.string.connect_to_download, Snackbar.LENGTH_LONG).show()
        }
    }

    var downloadClicked = false
    val downloadSectionVisible = ObservableBoolean(false)
    val downloadStatus = ObservableField(activity.getString(R.string.starting_download))
    val progress = ObservableInt()
    val eta = ObservableField(activity.getString(R.string.eta_calculating))
    val downloadCount = ObservableField("")
    var messageBody = ObservableField(activity.getString(R.string.content_updates_body))

    fun openDiagramActivity() {
        val openDiagramIntent = downloadSuccessIntent(activity).apply {
            putExtra(VelriFenBaseActivity.SYNC_DOWNLOAD_NOTIFICATION, true)
        }
        activity.startActivity(openDiagramIntent)
    }

    init {
        // This is the highest completed count shown so far. The error observer resets it to 0 so
        // that a retried sync can show counts from the start again.
        var storedDownloads = 0
        VelriFenSyncHelper.listenForDownloadUpdates(activity, true).observe(activity, Observer {
            val update = it.second
            // The section shows for any non-IDLE state. It shows for IDLE only after a download
            // was requested, for example right after scheduling and before the sync reports
            // progress.
            downloadSectionVisible.set(update.state != VelriFenSyncState.IDLE || (downloadClicked && update.state == VelriFenSyncState.IDLE))
            downloadStatus.set(getReadableTextForStatus(update))
            // Scales the reported value by 100 and truncates, so 0.375 becomes 37.
            progress.set((update.progress * 100.0).toInt())
            // The bar shows real progress only while downloading. Every other state shows an
            // indeterminate bar.
            progressBar.isIndeterminate = update.state != VelriFenSyncState.DOWNLOADING
            val eta = update.eta
            if (eta == null) {
                this.eta.set(activity.getString(R.string.eta_calculating))
            } else {
                this.eta.set(activity.getString(R.string.eta_amount, convertMsToReadableText(eta)))
            }
            if (update.state == VelriFenSyncState.DOWNLOADING) {
                // Only a rising completed count rewrites the text, so a repeated or lower count
                // leaves the previous "n / total" in place.
                if (storedDownloads < update.completedDownloads) {
                    storedDownloads = update.completedDownloads
                    downloadCount.set("${update.completedDownloads} / ${update.totalDownloads}")
                }
            } else {
                // Cleared in every state other than DOWNLOADING, so stale counts never show during
                // sync or search phases.
                downloadCount.set("")
            }
            // Every observed update with isCompleted set starts the activity, including any
            // repeated delivery.
            if (update.isCompleted) openDiagramActivity()
        })
        SyncErrorBus.observeErrors().observe(activity, {
            if (it.lastSyncErrored) storedDownloads = 0
            messageBody.set(activity.getString(if (it.lastSyncErrored) R.string.content_updates_body_error else R.string.content_updates_body))
        })
    }

    /**
     * Gives whole minutes and zero-padded leftover seconds. For example, 125000 ms is 2 minutes
     * and 125 − 120 = 5 seconds, so "2:05". Hours are folded into the minutes.
     */
    private fun convertMsToReadableText(ms: Long): String {
        return String.format("%d:%s",
                TimeUnit.MILLISECONDS.toMinutes(ms),
                (TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))).let {
                    return@let if (it < 10) "0$it" else "$it"
                }
        )
    }

    /**
     * The !! throws if an update arrives with a null state. Otherwise each state maps to exactly
     * one string resource.
     */
    private fun getReadableTextForStatus(update: VelriFenSyncHelper.SyncUpdate) = when (update.state!!) {
        VelriFenSyncState.DOWNLOADING -> activity.getString(R.string.downloading)
        VelriFenSyncState.SYNC -> activity.getString(R.string.syncing_available_content)
        VelriFenSyncState.SEARCH_SYNC -> activity.getString(R.string.syncing_search)
        VelriFenSyncState.IDLE -> activity.getString(R.string.starting_download)
        VelriFenSyncState.COMPLETED -> activity.getString(R.string.completed)
        VelriFenSyncState.FAILURE -> activity.getString(R.string.error_syncing_data)
    }
}
