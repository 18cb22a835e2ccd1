/*
 * Checks the order in which HelperDatabindingAdapter.setContentTranslation picks a product name
 * for a TextView. It uses a translation in the current language, then the English translation, and
 * finally the product's own name. The current language is en from Locale.US until a de preference
 * is set.
 */
package com.velrifen.helper.translation

import android.widget.TextView
import com.velrifen.helper.databinding.HelperDatabindingAdapter
import com.velrifen.helper.dbagents.ApplicationLanguageDao
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.dbagents.TranslationDAO
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.models.Product
import com.velrifen.helper.models.Translation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ContentTranslationTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun text(id: String) = TextView(app).also { HelperDatabindingAdapter.setContentTranslation(it, id, "product_name") }.text.toString()

    @Test
    fun currentLanguageThenDefaultLanguageThenTheName() {
        // Fixes the default locale, so before any preference the current language is en.
        Locale.setDefault(Locale.US)
        // Language tags are the code plus "-X", which the translations below use.
        for ((id, code) in listOf("1" to "de", "2" to "en")) ApplicationLanguageDao().store(app, ApplicationLanguage(id, code, code, "$code-X", true, true))
        // Product 10 is translated to de and en, 11 only to en, and 12 not at all; each text is
        // content id plus code, e.g. "10 de".
        for ((id, row) in listOf("1" to "10,de", "2" to "10,en", "3" to "11,en")) {
            val (content, code) = row.split(',')
            TranslationDAO().store(app, Translation(id, content, "$code-X", "product_name", "$content $code"))
        }
        for (id in listOf("10", "11", "12")) ProductDAO().store(app, Product(id, "P$id", "", "1"))

        assertEquals(listOf("10 en", "11 en", "P12"), listOf("10", "11", "12").map(::text))
        UserTranslationsManager.getInstance(app).setLocalePreference("de")
        // With de preferred, 10 has de, 11 falls back to en, and 12 falls back to its name, P12.
        assertEquals(listOf("10 de", "11 en", "P12"), listOf("10", "11", "12").map(::text))
    }
}
