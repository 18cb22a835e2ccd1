/*
 * End-to-end tests of VelriFenSyncHelper.scheduleSingleSync on SyncTestBase's signed-in app, each
 * waiting for the unique sync work to finish. A full sync replaces stored rooms, links files to
 * categories and downloads files, leaving no download flags set. It also stores search terms, ends
 * the fresh-installation state and reports COMPLETED. A current last-updated token makes the sync
 * fetch nothing. Unavailable storage fails the sync, with FAILURE on the update stream and an
 * error on SyncErrorBus.
 */
package com.velrifen.helper.sync

import androidx.work.WorkInfo
import com.velrifen.helper.dbagents.*
import com.velrifen.helper.models.Room
import com.velrifen.helper.sync.sync.VelriFenSyncState
import com.velrifen.helper.sync.sync.error.SyncErrorBus
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.standin.CmsContentRoutes
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class VelriFenSyncHelperTest : SyncTestBase() {

    private fun sync(): WorkInfo {
        VelriFenSyncHelper.scheduleSingleSync(app)
        return finished(VelriFenSyncHelper.SYNC_WORK)
    }

    private fun lastUpdate(): VelriFenSyncHelper.SyncUpdate {
        var update: VelriFenSyncHelper.SyncUpdate? = null
        // Observes forever and keeps the second value of the latest pair; await idles the main
        // looper so posted values are delivered.
        VelriFenSyncHelper.listenForDownloadUpdates(app, false).observeForever { update = it.second }
        await { update != null }
        return update!!
    }

    /**
     * The local copy of a synced file under the 42 directory of external files.
     */
    private fun local(key: String) = File(app.getExternalFilesDir(null), "42/$key")

    @Test
    fun changedContentIsStoredDownloadedAndItsSearchTermsSynced() {
        // Stored before syncing; the assertion below expects the sync to remove it.
        RoomDAO().store(app, Room("9999", "Retired Room", null, null))
        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)

        assertEquals(listOf("6601", "6602"), RoomDAO.getRoomsWithNamePrefix(app, "Best Practice Solutions - ", true).map { it.id })
        assertNull(RoomDAO.getRoomForId(app, "9999"))
        assertEquals(setOf("501", "502"), ContentFileCategoryDAO.getCategoryFileIDs(app, "6627").toSet())
        assertArrayEquals(File("stubs/cms/data/s3/42/mop.spn").readBytes(), local("mop.spn").readBytes())
        assertTrue(local("tile.png").isFile)
        // No records of any of the four kinds remain flagged for download.
        assertTrue(ContentFileDAO.getDownloadableItems(app).isEmpty() && ProductDAO.getDownloadableItems(app).isEmpty()
                && ContentCategoryDAO.getDownloadableItems(app).isEmpty() && HierarchyDAO.getDownloadableItems(app).isEmpty())
        assertEquals(10, SearchTermDAO().getListOfStoredIDs(app).size)
        assertFalse(HelperUtil.isFreshInstallation())
        val update = lastUpdate()
        assertTrue(update.isCompleted)
        assertEquals(VelriFenSyncState.COMPLETED, update.state)
        assertFalse(SyncErrorBus.observeErrors().value!!.lastSyncErrored)
    }

    @Test
    fun nothingChangedFetchesNothing() {
        // With the token at the current epoch second, the sync succeeds but stores no room and
        // downloads no file, and the installation stays fresh.
        HelperUtil.setLastUpdatedToken(System.currentTimeMillis() / 1000)
        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)
        assertNull(RoomDAO.getRoomForId(app, "6511"))
        assertFalse(local("brochure.pdf").exists())
        assertTrue(HelperUtil.isFreshInstallation())
    }

    @Test
    fun missingCredentialsFailTheSyncOnTheErrorBus() {
        // Set back to true after each test by SyncTestBase's storageBack.
        CmsContentRoutes.storageAvailable = false
        assertEquals(WorkInfo.State.FAILED, sync().state)
        assertEquals(VelriFenSyncState.FAILURE, lastUpdate().state)
        assertTrue(SyncErrorBus.observeErrors().value!!.lastSyncErrored)
        // Nothing from the content is stored when the sync fails.
        assertNull(RoomDAO.getRoomForId(app, "6511"))
    }
}
