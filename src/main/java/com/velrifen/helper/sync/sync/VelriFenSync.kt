/*
 * Drives one content sync as an RxJava chain on the IO scheduler: it checks for changed files and
 * authenticates, fetches the content data and S3 credentials, stores the database models, then
 * downloads files and search terms in parallel. All server access goes through the resolver
 * lambdas given to the constructor, and progress is reported through the status callback passed to
 * startSync. The chain ends with a WorkManager success result, or with an error when essential
 * data is missing or the content call fails.
 */
package com.velrifen.helper.sync.sync

import android.content.Context
import androidx.work.ListenableWorker
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.dbagents.HierarchyDAO
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.sync.models.AmazonS3Credentials
import com.velrifen.helper.sync.models.ContentSync
import com.velrifen.helper.sync.models.SearchTermsResponse
import com.velrifen.helper.sync.sync.download.SyncFileDownloader
import com.velrifen.helper.sync.sync.error.SyncErrorBus
import com.velrifen.helper.sync.sync.modelstore.SyncModelStoreHelper
import com.velrifen.helper.sync.sync.searchterms.SearchTermsSyncHelper
import com.velrifen.helper.sync.sync.utils.SyncUtils
import com.velrifen.helper.utilities.HelperUtil
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

open class VelriFenSync internal constructor(internal val context: Context,
                                              internal val syncModelStoreHelper: SyncModelStoreHelper,
                                              private val syncFileDownloader: SyncFileDownloader,
                                              internal val searchTermsSyncHelper: SearchTermsSyncHelper,
                                              internal val contentDataResolver: () -> ContentSync?,
                                              internal val s3CredentialsResolver: () -> AmazonS3Credentials?,
                                              private val newFilesCheckResolver: () -> Boolean,
                                              internal val searchTermsResolver: (searchTermsCursor: Int) -> SearchTermsResponse,
                                              private val authenticateResolver: () -> Boolean
) {

    /**
     * Every call made here passes -1 (NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE) for the
     * two Int values and the Long, and a Float of 0f until downloadFiles reports 1f on completion.
     */
    fun startSync(statusUpdateDelegate : (VelriFenSyncState, Boolean, Int, Int, Long, Float)-> Unit): Single<ListenableWorker.Result> {

        Timber.d("Starting sync...")
        SyncErrorBus.publishClearError()

        // This is captured before the chain runs, so the SYNC, FAILURE and first DOWNLOADING
        // updates carry the state from the start, even though setFreshInstallationCompleted runs
        // later.
        val freshInstallationCompleted = !HelperUtil.isFreshInstallation()

        return Single.create<Boolean> {
            //Did any files change since last sync?
            val newFiles = newFilesCheckResolver() && authenticateResolver()
            if(!it.isDisposed)
                it.onSuccess(newFiles)
        }.subscribeOn(Schedulers.io())
        .flatMap {
            if (it) {
                Single.create<AmazonS3Credentials> {
                    statusUpdateDelegate(VelriFenSyncState.SYNC, freshInstallationCompleted, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE, 0f)

                    // An exception from either resolver is logged and turned into a pair of nulls,
                    // which the check below turns into a FAILURE status and an error.
                    val (syncData, amazonCredentials) = try {
                        val contentData = contentDataResolver()
                        val amazonS3Credentials = s3CredentialsResolver()

                        Pair(contentData, amazonS3Credentials)
                    } catch (e: Exception) {
                        Timber.e(e, "Error getting creds")
                        Pair(null, null)
                    }

                    // Check if there is any error delivering any essential data
                    if (syncData == null || amazonCredentials == null) {
                        statusUpdateDelegate(VelriFenSyncState.FAILURE, freshInstallationCompleted, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE, 0f)
                        if (!it.isDisposed)
                            it.onError(IllegalStateException("Unable to retrieve data or s3 credentials"))
                    } else {
                        // Check if the sync data call was successful
                        if (syncData.success && syncData.data != null) {
                            // Models are stored before the credentials are emitted, so the DAO
                            // queries in downloadFiles already see the newly stored downloadable
                            // items.
                            syncModelStoreHelper.storeDatabaseModels(syncData.data)
                            HelperUtil.setFreshInstallationCompleted()
                            SyncUtils.storeSyncCompleted(context)
                            statusUpdateDelegate(VelriFenSyncState.DOWNLOADING, freshInstallationCompleted, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE, 0f)
                            if (!it.isDisposed)
                                it.onSuccess(amazonCredentials)
                        } else {
                            // Because it is thrown inside Single.create, this exception reaches
                            // the subscriber as onError.
                            throw IllegalStateException("Sync Data Call was not successful")
                        }
                    }
                }.subscribeOn(Schedulers.io())
                .flatMapCompletable {
                    // Completable.merge subscribes to both sources at once, so search terms
                    // download while files do; the chain completes only after both finish and
                    // fails if either fails.
                    Completable.merge(listOf(
                            downloadFiles(it, statusUpdateDelegate).doOnComplete {
                                statusUpdateDelegate(VelriFenSyncState.SEARCH_SYNC,true, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE, 0f)
                            },
                            searchTermsSyncHelper.downloadSearchTerms(searchTermsResolver)))
                }
                .andThen(Single.just(ListenableWorker.Result.success()))
            } else {
                // With nothing new, or a failed authentication, the sync is still recorded as
                // completed and the work succeeds without calling the content or credential
                // resolvers.
                SyncUtils.storeSyncCompleted(context)
                Single.just(ListenableWorker.Result.success())
            }
        }
    }

    /**
     * Gathers the downloadable items from the category, file, product and hierarchy DAOs into one
     * list sorted by the items' natural order, and hands it to the file downloader. On completion
     * it reports progress 1f, then holds back the completion signal for DELAY_SHUTDOWN_SECONDS.
     */
    internal fun downloadFiles(amazonS3Credentials: AmazonS3Credentials,
                               statusUpdateDelegate: (VelriFenSyncState, Boolean, Int, Int, Long, Float) -> Unit): Completable {
        val allDownloadableItems = listOf(ContentCategoryDAO.getDownloadableItems(this.context),
                ContentFileDAO.getDownloadableItems(this.context),
                ProductDAO.getDownloadableItems(this.context),
                HierarchyDAO.getDownloadableItems(this.context))
                .flatten()
                .sorted()

        return syncFileDownloader.downloadFiles(allDownloadableItems, amazonS3Credentials, statusUpdateDelegate)
                .doOnComplete {
                    statusUpdateDelegate(VelriFenSyncState.DOWNLOADING, true, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ITEM_INFO, NO_DOWNLOAD_ETA_AVAILABLE, 1f)
                }
                .delay(DELAY_SHUTDOWN_SECONDS, TimeUnit.SECONDS)
    }

    companion object {
        private const val DELAY_SHUTDOWN_SECONDS : Long = 2
        private const val NO_DOWNLOAD_ITEM_INFO : Int = -1
        const val NO_DOWNLOAD_ETA_AVAILABLE : Long = -1
    }
}
