/*
 * Keeps the user's language choices in the UserTranslations preferences and turns them into
 * LocalTranslator objects that look up TranslationDAO rows by language tag. Each getter reads the
 * preferences and the language table anew, so nothing is cached. getInstance keeps one manager per
 * Application, as TranslationsStore does.
 */
package com.velrifen.helper.translation

import android.app.Application
import android.content.Context
import com.velrifen.helper.dbagents.ApplicationLanguageDao
import com.velrifen.helper.dbagents.TranslationDAO
import com.velrifen.helper.models.ApplicationLanguage
import java.util.Locale

/**
 * The user's language choices: the interface locale (a language code) and the content languages
 * (language tags, in the order chosen).
 */
class UserTranslationsManager private constructor(private val app: Application) {
    private val preferences = app.getSharedPreferences("UserTranslations", Context.MODE_PRIVATE)

    /** Translates into the interface language the user picked; null when none is picked. */
    val currentLocalTranslator: LocalTranslator?
        get() = translatorFor(getPreferredLocaleCode())

    /** Translates into the device's language. */
    val defaultLocalTranslator: LocalTranslator?
        get() = translatorFor(Locale.getDefault().language)

    val savedContentLanguages: List<ApplicationLanguage>
        get() {
            val languages = ApplicationLanguageDao.getAllLanguages(app)
            // Saved tags "de-DE,en-GB" give those two languages in that order; a saved tag with no
            // matching stored language is skipped.
            return preferences.getString(KEY_CONTENT, "")!!.split(',')
                .mapNotNull { tag -> languages.find { it.languageTag == tag } }
        }

    fun setContentLanguages(languages: List<ApplicationLanguage>) {
        preferences.edit().putString(KEY_CONTENT, languages.joinToString(",") { it.languageTag }).apply()
    }

    fun getPreferredLocaleCode(): String? = preferences.getString(KEY_LOCALE, null)

    fun setLocalePreference(localeCode: String) {
        preferences.edit().putString(KEY_LOCALE, localeCode).apply()
    }

    /**
     * Matches the code (such as "de") against languageCode but builds the translator with that
     * language's languageTag, which TranslationDAO is queried by; no match gives null.
     */
    private fun translatorFor(code: String?): LocalTranslator? =
        ApplicationLanguageDao.getAllLanguages(app).find { it.languageCode == code }
            ?.let { LocalTranslator(app, it.languageTag) }

    companion object {
        private const val KEY_LOCALE = "locale_preference"
        private const val KEY_CONTENT = "content_languages"
        private var instance: UserTranslationsManager? = null

        @JvmStatic
        fun getInstance(app: Application): UserTranslationsManager =
            instance?.takeIf { it.app === app } ?: UserTranslationsManager(app).also { instance = it }
    }
}

/**
 * Binds a language tag so callers pass only the item id and optional field to TranslationDAO.
 */
class LocalTranslator(private val context: Context, private val languageTag: String) {
    fun getTranslationForId(id: String, field: String?): String? =
        TranslationDAO.getTranslation(context, languageTag, id, field)
}
