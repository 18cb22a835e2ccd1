/*
 * Runs as a WorkManager coroutine job that, when a user is stored, authenticates and then asks the
 * server for app updates, messages and content changes. A content change on a non-fresh
 * installation schedules a full sync and, when the isDynamicTenant resource flag is set, records
 * where the main CSV file lives locally; otherwise the sync time is refreshed and the sync marked
 * completed. The output Data reports whether an app update or new messages were found.
 */
package com.velrifen.helper.sync.periodicsync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import com.velrifen.helper.R
import com.velrifen.helper.auth.SimpleAuthHelper
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileCategoryDAO
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.models.MobileMessage
import com.velrifen.helper.models.User
import com.velrifen.helper.sync.VelriFenSyncHelper
import com.velrifen.helper.sync.appupdate.AppUpdateSyncHelper
import com.velrifen.helper.sync.sync.utils.SyncUtils
import com.velrifen.helper.utilities.HelperUtil
import com.velrifen.helper.utilities.SSHttpHelper
import com.velrifen.helper.utilities.VelriFenRetrofitService
import retrofit2.HttpException
import retrofit2.Response
import java.util.Date
import java.util.concurrent.TimeUnit

class HeartbeatSyncWorker(private val context: Context,
                          params: WorkerParameters) : CoroutineWorker(context, params) {

    private val api: VelriFenRetrofitService = SSHttpHelper.getInstance().retrofitService

    override suspend fun doWork(): Result {
        return try {
            val needToAuthenticate = User.currentUserExists()
            var authResponse : Response<JsonObject>? = null

            // With no stored user no token is requested, so authResponse stays null and the work ends
            // in failure.
            if (needToAuthenticate)
                authResponse = SimpleAuthHelper.authenticateUser()

            // A null response from a missing user and an unsuccessful one both end in
            // Result.failure(); none of the steps below run or store anything in that case.
            if (authResponse != null && authResponse.isSuccessful) {
                // The checks run one after another; if any of them throws an HttpException, the
                // catch below returns failure before any result is stored.
                val appUpdateCheck = api.getAppUpdateCheck()
                val messageCheck = api.getMessageCheck()
                val messageCheckData = messageCheck.data
                val contentUpdateCheck = api.getContentUpdateCheckSuspended()

                // Content changed on the server: schedule a full sync, otherwise mark the sync as up to date
                if (contentUpdateCheck.haveFilesChangedSinceLastSync() && !HelperUtil.isFreshInstallation()) {
                    // On a fresh installation this branch is skipped even when files changed, so
                    // the else branch records the sync as completed.
                    VelriFenSyncHelper.scheduleSingleSync(context)
                    if(HelperUtil.appContext.resources.getBoolean(R.bool.isDynamicTenant)) fetchMainCSV()
                }
                else {
                    // The conversion truncates from milliseconds to seconds, e.g. 5,999 ms becomes
                    // 5.
                    HelperUtil.setLastUpdatedToken(TimeUnit.MILLISECONDS.toSeconds(Date().time))
                    SyncUtils.storeSyncCompleted(context)
                }

                if (messageCheckData.hasMessages) {
                    MobileMessage.considerReceivedMessages(context, messageCheckData.messages)
                }

                AppUpdateSyncHelper.updateAppUpdateInformation(context, appUpdateCheck)

                val output = Data.Builder()
                        .putBoolean(KEY_HAS_APP_UPDATE, appUpdateCheck.appUpdate)
                        .putBoolean(KEY_HAS_NEW_MESSAGES, messageCheckData.hasMessages)
                        .build()

                Result.success(output)
            } else {
                Result.failure()
            }
        } catch (e: HttpException) {
            // Only HttpException is caught here; other exceptions propagate out of doWork.
            Result.failure()
        }

    }

    /**
     * Stores, in the TenantData preferences, the absolute path of the local file behind the first
     * ID of the "Main Screen - CSV" category, then sets csvHasBeenUpdated. A missing category,
     * file or local file, or an empty ID list, throws; the catch prints the trace and leaves both
     * the path and the flag unchanged.
     */
    private fun fetchMainCSV() {
        try {
            val mainCSVCategory = ContentCategoryDAO.getCategoryForName(HelperUtil.appContext, "Main Screen - CSV")
            //Only single file CSV
            val mainCSVFileIDs = ContentFileCategoryDAO.getCategoryFileIDs(HelperUtil.appContext, mainCSVCategory!!.id)
            val csvContentFile = ContentFileDAO.getContentFileForID(HelperUtil.appContext, mainCSVFileIDs[0])
            val localCSVFile = csvContentFile!!.getLocalFile(HelperUtil.appContext)

            val editor = HelperUtil.appContext.getSharedPreferences("TenantData", Context.MODE_PRIVATE).edit()
            editor.putString("main_csv_local_file_location", localCSVFile!!.absolutePath).apply()
            csvHasBeenUpdated = true
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    companion object {

        const val KEY_HAS_APP_UPDATE = "has_app_update"

        const val KEY_HAS_NEW_MESSAGES = "has_new_messages"

        /**
         * Shared by every worker instance through the companion object; fetchMainCSV sets it to
         * true and nothing in this class resets it.
         */
        var csvHasBeenUpdated = false

    }
}
