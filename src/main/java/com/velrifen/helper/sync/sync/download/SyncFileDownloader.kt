package com.velrifen.helper.sync.sync.download

import android.content.ContentValues
import android.content.Context
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.velrifen.helper.dbagents.VelriFenDAO
import com.velrifen.helper.sync.models.AmazonS3Credentials
import com.velrifen.helper.sync.sync.VelriFenSync
import com.velrifen.helper.sync.sync.VelriFenSyncState
import com.velrifen.helper.utilities.S3Item
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URI

class SyncFileDownloader(private val context: Context) {

    /**
     * Fetches each item's S3 object (key = its URL's path) to the external files dir + dir/file
     * name of its URL, then clears its flag. A failed item keeps its flag, so the next sync fetches
     * it again. The ETA is in ms, from the mean time per item so far.
     */
    fun downloadFiles(items: List<S3Item>, credentials: AmazonS3Credentials,
                      statusUpdateDelegate: (VelriFenSyncState, Boolean, Int, Int, Long, Float) -> Unit): Completable = Completable.fromAction {
        val s3 = AmazonS3Client(BasicSessionCredentials(credentials.accessKeyId, credentials.secretAccessKey, credentials.sessionToken),
                Region.getRegion(credentials.region))
        credentials.endpoint?.let { s3.setEndpoint(it) }
        s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(credentials.pathStyle).build())
        val start = System.currentTimeMillis()
        statusUpdateDelegate(VelriFenSyncState.DOWNLOADING, true, 0, items.size, VelriFenSync.NO_DOWNLOAD_ETA_AVAILABLE, 0f)
        items.forEachIndexed { index, item ->
            val url = S3Item.S3URL(item.url)
            val file = File(context.getExternalFilesDir(null).toString() + url.dir, url.fileName)
            // Written beside the file first, so a failed fetch leaves the previous copy intact.
            val part = File(file.path + ".part")
            try {
                file.parentFile!!.mkdirs()
                s3.getObject(credentials.bucket, URI(item.url).path.substring(1)).objectContent.use { input ->
                    part.outputStream().use { input.copyTo(it) }
                }
                part.renameTo(file)
                VelriFenDAO.update(context, item.table, ContentValues().apply { put(item.flagCol, "FALSE") }, item.keyCol, item.id)
            } catch (e: Exception) {
                part.delete()
            }
            val done = index + 1
            statusUpdateDelegate(VelriFenSyncState.DOWNLOADING, true, done, items.size,
                    (System.currentTimeMillis() - start) * (items.size - done) / done, done.toFloat() / items.size)
        }
    }.subscribeOn(Schedulers.io())
}
