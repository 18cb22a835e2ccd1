/*
 * Tests of HeartbeatSyncHelper.runHeartbeat on SyncTestBase's signed-in setup, each waiting on
 * unique WorkManager work through finished(). After content has changed on the CMS, the heartbeat
 * reports new messages and no app update, and it stores message 901. It also schedules a full
 * sync, after which the main CSV's absolute local path is recorded in TenantData preferences.
 * Without a live user, the heartbeat work fails.
 */
package com.velrifen.helper.sync

import android.content.Context
import androidx.work.WorkInfo
import com.velrifen.helper.dbagents.MobileMessageDAO
import com.velrifen.helper.dbagents.VelriFenDAO
import com.velrifen.helper.models.User
import com.velrifen.helper.sync.periodicsync.HeartbeatSyncHelper
import com.velrifen.helper.sync.periodicsync.HeartbeatSyncWorker
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.standin.CmsContentRoutes
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class HeartbeatSyncHelperTest : SyncTestBase() {

    @Test
    fun changedContentSchedulesASyncAndLocatesTheMainCsv() {
        // A first sync runs to completion and its record is pruned, so finished(SYNC_WORK) below
        // waits on the sync the heartbeat schedules rather than returning this one.
        VelriFenSyncHelper.scheduleSingleSync(app)
        assertEquals(WorkInfo.State.SUCCEEDED, finished(VelriFenSyncHelper.SYNC_WORK).state)
        work.pruneWork().result.get()
        cms.contentSentAt.clear() // as if the content changed on the CMS after that sync

        HeartbeatSyncHelper.runHeartbeat(app)
        val heartbeat = finished(HeartbeatSyncHelper.HEARTBEAT_WORK)
        assertEquals(WorkInfo.State.SUCCEEDED, heartbeat.state)
        // Each default is the opposite of the expected value, so a missing key fails both checks.
        assertFalse(heartbeat.outputData.getBoolean(HeartbeatSyncWorker.KEY_HAS_APP_UPDATE, true))
        assertTrue(heartbeat.outputData.getBoolean(HeartbeatSyncWorker.KEY_HAS_NEW_MESSAGES, false))
        assertTrue(VelriFenDAO.isEntryAlreadyExist(app, MobileMessageDAO.TABLE, VelriFenDAO.KEY_ID, "901"))
        // The stored location is the absolute path of 42/main.csv under the external files
        // directory.
        assertEquals(File(app.getExternalFilesDir(null), "42/main.csv").absolutePath,
                app.getSharedPreferences("TenantData", Context.MODE_PRIVATE).getString("main_csv_local_file_location", null))
        // the scheduled sync runs to its end before the stand-in stops
        assertEquals(WorkInfo.State.SUCCEEDED, finished(VelriFenSyncHelper.SYNC_WORK).state)
    }

    @Test
    fun changedContentWithoutAMainCsvStillHandsOnTheMessages() {
        HelperUtil.setFreshInstallationCompleted()
        CmsContentRoutes.storageAvailable = false // the scheduled sync stores nothing, so no main CSV is known
        HeartbeatSyncHelper.runHeartbeat(app)
        assertEquals(WorkInfo.State.SUCCEEDED, finished(HeartbeatSyncHelper.HEARTBEAT_WORK).state)
        assertTrue(VelriFenDAO.isEntryAlreadyExist(app, MobileMessageDAO.TABLE, VelriFenDAO.KEY_ID, "901"))
        // The sync fails with storage unavailable, yet the heartbeat succeeded and its message was
        // stored.
        assertEquals(WorkInfo.State.FAILED, finished(VelriFenSyncHelper.SYNC_WORK).state)
    }

    @Test
    fun heartbeatWithoutUserFails() {
        // Removes the user that SyncTestBase stored, so the heartbeat runs without a live user.
        User.eraseLiveUser()
        HeartbeatSyncHelper.runHeartbeat(app)
        assertEquals(WorkInfo.State.FAILED, finished(HeartbeatSyncHelper.HEARTBEAT_WORK).state)
    }
}
