/*
 * Robolectric tests of the update screen, built on SyncTestBase. Pressing download must start the
 * diagram screen flagged as a sync download and leave this screen at completed and 100%, with the
 * fresh-installation flag cleared. The ETA test puts EtaWorker in place of the sync and feeds it
 * values through the shared channel etas. Each value is published as DOWNLOADING progress for the
 * screen to show.
 */
package com.velrifen.storyslabandroid.activities.update

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.drarara.hillyard.HillyardDiagramActivity
import com.velrifen.helper.Activities.VelriFenBaseActivity
import com.velrifen.helper.sync.SyncTestBase
import com.velrifen.helper.sync.VelriFenSyncHelper
import com.velrifen.helper.sync.sync.VelriFenSyncState
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.storyslabandroid.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class UpdateActivityTest : SyncTestBase() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun downloadSyncsTheContentThenOpensTheDiagram() {
        val screen = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        assertEquals(screen.getString(R.string.content_updates_body), screen.text(R.id.update_message))
        screen.findViewById<View>(R.id.update_download).performClick()

        val diagram = nextScreen()
        assertScreen(HillyardDiagramActivity::class.java, diagram)
        assertTrue(diagram.getBooleanExtra(VelriFenBaseActivity.SYNC_DOWNLOAD_NOTIFICATION, false))
        assertEquals(screen.getString(R.string.completed), screen.text(R.id.update_status))
        assertEquals("100%", screen.text(R.id.update_percent))
        assertFalse(HelperUtil.isFreshInstallation())
    }

    @Test
    fun etaShowsMinutesAndZeroPaddedSeconds() {
        etas = Channel()
        // With KEEP, a later request under the sync's unique name leaves this unfinished worker in
        // place.
        work.enqueueUniqueWork(VelriFenSyncHelper.SYNC_WORK, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(EtaWorker::class.java))
        val screen = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        // 125000 ms is 125 s, shown as 2:05; 3700000 ms is 3700 s, shown as 61:40, so minutes are
        // not folded into hours.
        for ((ms, shown) in listOf(125000L to "2:05", 3700000L to "61:40")) {
            // Channel() has no buffer, so send waits until the worker takes the value.
            runBlocking { etas.send(ms) }
            await { screen.text(R.id.update_eta) == screen.getString(R.string.eta_amount, shown) }
        }
        // Closing ends the worker's loop, so doWork returns success.
        etas.close()
    }

    /** A sync stand-in for the screen: reports each ETA it is sent as DOWNLOADING progress. */
    class EtaWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            for (eta in etas) setProgress(workDataOf(VelriFenSyncHelper.KEY_STATE to VelriFenSyncState.DOWNLOADING.name, VelriFenSyncHelper.KEY_ETA to eta))
            return Result.success()
        }
    }

    companion object {
        /**
         * Static because WorkManager builds EtaWorker itself; it must be set before the worker
         * runs.
         */
        lateinit var etas: Channel<Long>
    }
}
