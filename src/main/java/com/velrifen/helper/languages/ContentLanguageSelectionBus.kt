/*
 * Broadcasts the user's saved content languages: each listener first gets the list as read when
 * listenForUpdates is called, then a fresh read each time updateContentLanguages runs.
 */
package com.velrifen.helper.languages

import android.app.Application
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.translation.UserTranslationsManager
import com.velrifen.helper.utilities.HelperUtil
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * Emits the saved content languages when listened to, and again after each change.
 */
object ContentLanguageSelectionBus {
    /**
     * A PublishProcessor keeps no last value, so a late listener sees only updates sent after it
     * subscribes; startWith covers the current list.
     */
    private val updates = PublishProcessor.create<List<ApplicationLanguage>>()

    private fun saved() = UserTranslationsManager.getInstance(HelperUtil.appContext as Application).savedContentLanguages

    fun updateContentLanguages() = updates.onNext(saved())

    /**
     * saved() runs when this method is called, not on each subscription.
     */
    fun listenForUpdates(): Flowable<List<ApplicationLanguage>> = updates.startWith(saved())
}
