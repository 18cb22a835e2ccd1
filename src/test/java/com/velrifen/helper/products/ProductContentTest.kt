/*
 * Robolectric tests of how product 110's content files are grouped into categories and filtered on
 * NewHierarchyActivity by tag visibility and content language. storeProduct stores two languages,
 * a visible and a hidden tag, three categories and six files. Each file is written to its local
 * path and linked to the product, its categories, one tag and one language. The tests read the
 * screen's rows, call ContentCategoryRetriever directly, or drive the empty-list prompt that
 * offers language or tag selection.
 */
package com.velrifen.helper.products

import android.view.View
import android.widget.TextView
import com.velrifen.helper.R
import com.velrifen.helper.contentcategories.ContentCategoryRetriever
import com.velrifen.helper.dbagents.*
import com.velrifen.helper.fileviewer.VideoViewerActivity
import com.velrifen.helper.hierarchy.*
import com.velrifen.helper.languages.ApplicationLanguageSelectionDialog
import com.velrifen.helper.models.*
import com.velrifen.helper.translation.UserTranslationsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductContentTest {
    private val de = ApplicationLanguage("1", "Deutsch", "de", "de-DE", true, true)
    private val en = ApplicationLanguage("2", "English", "en", "en-US", true, true)

    @Before
    fun storeProduct() {
        // The product that every ContentProduct stored below points at through "110".
        product("110", "Kit")
        listOf(de, en).forEach { ApplicationLanguageDao().store(app, it) }
        TagDAO().store(app, Tag("501", "Shown", true))
        TagDAO().store(app, Tag("502", "Hidden", false))
        // Tag 502 is stored with visible false and also hidden through setTagVisible; files 204
        // and 206 carry it.
        TagDAO.setTagVisible(app, "502", false)
        // Spins (reached only through an spn file) is not listed; Beta comes before Alpha by position;
        // s.spn reaches Beta before any other file does
        listOf(ContentCategory("301", "Alpha", "", 2, "1"), ContentCategory("302", "Beta", "", 1, "1"),
            ContentCategory("303", "Spins", "", 0, "1")).forEach { ContentCategoryDAO().store(app, it) }
        // id, file, categories, tag, language
        listOf(Triple("201", "s.spn", listOf("303", "302")) to ("501" to de), Triple("202", "a.mp4", listOf("302")) to ("501" to de),
            Triple("203", "b.mp4", listOf("302")) to ("501" to en), Triple("204", "c.mp4", listOf("302")) to ("502" to de),
            Triple("205", "d.spn", listOf("302")) to ("501" to de), Triple("206", "e.mp4", listOf("301")) to ("502" to en)
        ).forEach { (file, link) ->
            val (id, name, categories) = file
            // The extension taken from the name, e.g. "mp4" from "a.mp4", is passed as a field of
            // its own; the other fixed values are the same for every file.
            val f = ContentFile(null, "42", "false", "File $id", name, "110", "https://bucket.example/c/$id/$name", "", "1700000000",
                "1", "true", name.substringAfter('.'), "0", "", "video/mp4", null).apply { setId(id) }
            ContentFileDAO().store(app, f)
            // Creates the folders and writes a one-character file at the path the model reports,
            // so a local copy exists for each file.
            f.getLocalFile(app).apply { parentFile!!.mkdirs(); writeText("x") }
            ContentProductDAO().store(app, ContentProduct(id, id, "110", id))
            // Link ids join file and category ids, e.g. "201303" and "201302" for s.spn.
            categories.forEach { ContentFileCategoryDAO().store(app, ContentFileCategory("$id$it", id, it)) }
            ContentFileTagDAO().store(app, ContentFileTag(id, id, link.first))
            ContentFileLanguageDao().store(app, ContentFileLanguage(id, id, link.second.id))
        }
    }

    @Test
    fun categoriesThenTheirVisibleFilesInLanguageOrder() {
        // English is placed ahead of German, so within Beta the en file 203 is listed before the
        // de file 202.
        UserTranslationsManager.getInstance(app).setContentLanguages(listOf(en, de))
        val screen = launch(NewHierarchyActivity.newProduct(app, "110"))
        assertEquals(listOf("Beta", "Alpha"), screen.list().rows())
        screen.list().click(0)
        // Of Beta's five files, only 203 and 202 become rows; neither spn file is listed, and
        // neither is 204, which carries the hidden tag 502.
        assertEquals(listOf("File 203", "File 202"), screen.list().rows())
        screen.list().click(0)
        // Clicking the first row, file 203, starts the video viewer with that file's id as an
        // extra.
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(VideoViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("203", viewer.getStringExtra(VideoViewerActivity.EXTRA_FILE_ID))
    }

    @Test
    fun spnFilesJoinTheirListedCategoryWhateverTheFileOrder() {
        // Calls the retriever directly rather than through the screen, with no content languages
        // set in this test.
        val categories = runBlocking { ContentCategoryRetriever(app).getContentCategoriesForProduct(ProductDAO.getProductForId(app, "110")) }
        // The retriever returns Alpha before Beta, while the screen shows Beta first.
        assertEquals(listOf("Alpha", "Beta"), categories.map { it.categoryName })
        // Beta's children are 201 to 205 in id order, so they include the hidden-tag file 204 and
        // s.spn, whose link list names Spins before Beta.
        assertEquals(listOf("201", "202", "203", "204", "205"), categories[1].childFiles.map { it.id })
    }

    @Test
    fun anEmptyListOffersWhatCanShowMoreFiles() {
        // With both languages removed, the Alpha row opened by click(1) below shows no files.
        ApplicationLanguageDao().deleteEntriesFromList(app, listOf("1", "2"))
        val screen = launch(NewHierarchyActivity.newProduct(app, "110"))
        screen.list().click(1)
        assertEquals(0, screen.list().rows().size)
        // Finds the prompt by its text among all TextViews; single() fails if the prompt is
        // missing or appears twice.
        val empty = screen.window.decorView.views().filterIsInstance<TextView>()
            .single { it.text == screen.getString(R.string.click_here_to_change_tags) }
        assertEquals(View.VISIBLE, empty.visibility)

        // Three clicks cover the prompt's cases. With no language but a visible tag, a dialog
        // shows; with de stored, the language selection dialog is added; with no language and no
        // visible tag, only a toast appears.
        empty.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        ApplicationLanguageDao().store(app, de)
        empty.performClick()
        // settle() runs the main looper so the dialog fragment is added before the fragment list
        // is checked.
        settle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is ApplicationLanguageSelectionDialog })

        ApplicationLanguageDao().deleteEntriesFromList(app, listOf("1"))
        TagDAO.setTagVisible(app, "501", false)
        empty.performClick()
        assertEquals("No Languages or Tags available for selection", ShadowToast.getTextOfLatestToast())
    }
}
