package com.velrifen.helper.sync

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.velrifen.helper.dbagents.freshApp
import com.velrifen.helper.sync.sync.error.SyncErrorBus
import com.velrifen.helper.utilities.SSHttpHelper
import com.velrifen.standin.CmsContentRoutes
import com.velrifen.storyslabandroid.SignInTestBase
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** The signed-in app (user 5 of the stand-in's tenant) on a new database, with a test WorkManager. */
abstract class SyncTestBase : SignInTestBase() {
    protected val work: WorkManager get() = WorkManager.getInstance(app)

    @Before
    fun signedIn() {
        freshApp()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        knownTenant()
        storeUser("5", "ana@example.com", "ana-pass-1", now() + 86400, null)
        SSHttpHelper.getInstance().refreshHeaders()
        // the bus outlives a test: no failed sync of an earlier one shows here
        SyncErrorBus.publishClearError()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun storageBack() {
        CmsContentRoutes.storageAvailable = true
    }

    protected fun finished(name: String): WorkInfo {
        var info: WorkInfo? = null
        await { work.getWorkInfosForUniqueWork(name).get().lastOrNull().also { info = it }?.state?.isFinished == true }
        return info!!
    }
}
