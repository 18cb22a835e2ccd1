/*
 * Tests SyncFileDownloader against the CMS. Two PDF records are stored as downloadable, storage
 * credentials are fetched through the app's Retrofit service, and downloadFiles is awaited to
 * completion. The served file must arrive byte for byte in external storage, the missing object
 * must stay absent and downloadable, and the first and last progress reports are checked.
 */
package com.velrifen.helper.sync

import com.google.gson.Gson
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.sync.models.AmazonS3Credentials
import com.velrifen.helper.sync.sync.VelriFenSyncState.DOWNLOADING
import com.velrifen.helper.sync.sync.download.SyncFileDownloader
import com.velrifen.helper.utilities.SSHttpHelper
import org.junit.Assert.*
import org.junit.Test
import java.io.File

class SyncFileDownloaderTest : SyncTestBase() {

    @Test
    fun fetchedFilesLandAndClearTheirFlagsWhileAMissingObjectStaysFlagged() {
        for ((id, name) in listOf("503" to "brochure.pdf", "510" to "gone.pdf")) {
            ContentFileDAO().store(app, ContentFile(null, "42", "false", name, name, null, "https://velrifen-content.s3.amazonaws.com/42/$name",
                    null, "1765000000", null, "true", null, null, null, "application/pdf", null).apply { setId(id) })
        }
        // The response body is parsed again with Gson into the credentials model that
        // downloadFiles takes.
        val credentials = Gson().fromJson(SSHttpHelper.getInstance().retrofitService.getAmazonS3Credentials().execute().body(), AmazonS3Credentials::class.java)
        val reports = mutableListOf<List<Any>>()
        // Every progress callback is kept as [state, done, total, eta, progress]; the second
        // argument is ignored.
        SyncFileDownloader(app).downloadFiles(ContentFileDAO.getDownloadableItems(app), credentials) { state, _, done, total, eta, progress ->
            reports += listOf(state, done, total, eta, progress)
        }.blockingAwait()

        assertArrayEquals(File("stubs/cms/data/s3/42/brochure.pdf").readBytes(), File(app.getExternalFilesDir(null), "42/brochure.pdf").readBytes())
        assertFalse(File(app.getExternalFilesDir(null), "42/gone.pdf").exists())
        // Only 510 is still flagged as downloadable, because its file never arrived.
        assertEquals(listOf("510"), ContentFileDAO.getDownloadableItems(app).map { it.id })
        assertEquals(listOf(DOWNLOADING, 0, 2, -1L, 0f), reports.first())
        // The first report is 0 of 2 with eta -1 and progress 0. The last is 2 of 2 with eta 0 and
        // progress 1, so done reaches 2 even though gone.pdf was not stored.
        assertEquals(listOf(DOWNLOADING, 2, 2, 0L, 1f), reports.last())
    }
}
