/*
 * Caches the language list from ApplicationLanguageDao. getInstance keeps one store per
 * Application and builds a new one, reloading the list, when passed a different Application.
 */
package com.velrifen.helper.translation

import android.app.Application
import com.velrifen.helper.dbagents.ApplicationLanguageDao
import com.velrifen.helper.models.ApplicationLanguage

/**
 * The application's languages, loaded on creation and again by prepareTranslations (after sign-in).
 */
class TranslationsStore private constructor(private val app: Application) {
    var applicationLanguages: List<ApplicationLanguage>? = null
        private set

    init {
        prepareTranslations()
    }

    fun prepareTranslations() {
        applicationLanguages = ApplicationLanguageDao.getAllLanguages(app)
    }

    companion object {
        private var instance: TranslationsStore? = null

        /**
         * The check is by identity (===), so a new Application object, as each Robolectric test
         * creates, replaces the old store rather than reusing it.
         */
        @JvmStatic
        fun getInstance(app: Application): TranslationsStore =
            instance?.takeIf { it.app === app } ?: TranslationsStore(app).also { instance = it }
    }
}
