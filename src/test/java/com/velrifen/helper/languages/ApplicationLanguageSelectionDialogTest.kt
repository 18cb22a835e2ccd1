/*
 * Robolectric tests of ApplicationLanguageSelectionDialog with three stored languages: de and en
 * with content true, and fr with content false. Shown with the tag "interface", the dialog lists
 * three rows, and a click stores the preferred locale and restarts the launch screen. Shown with
 * no tag, it lists two rows, and clicks toggle content languages that are saved and published on
 * ContentLanguageSelectionBus. Each test opens the dialog in a bare AppCompatActivity and idles
 * the main looper so the fragment has a view. Rows are then driven through their bound
 * checkListener rather than by view clicks.
 */
package com.velrifen.helper.languages

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.R
import com.velrifen.helper.databinding.DataboundViewHolder
import com.velrifen.helper.databinding.ViewLanguageItemBinding
import com.velrifen.helper.databinding.ViewLanguageItemSingleChoiceBinding
import com.velrifen.helper.dbagents.ApplicationLanguageDao
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.helper.models.ApplicationLanguage
import com.velrifen.helper.translation.UserTranslationsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApplicationLanguageSelectionDialogTest {
    private val app = RuntimeEnvironment.getApplication()
    private val de = language("1", "de", "de-DE", true)
    private val en = language("2", "en", "en-US", true)

    /**
     * Builds and stores a language whose name equals its code; the fifth argument is always true,
     * and the content flag comes last.
     */
    private fun language(id: String, code: String, tag: String, content: Boolean) = ApplicationLanguage(id, code, code, tag, true, content).also { ApplicationLanguageDao().store(app, it) }

    private lateinit var list: RecyclerView

    private fun openDialog(tag: String?) {
        // Stored only when a dialog opens, and with content false; the untagged dialog shows one
        // row fewer than the interface dialog.
        language("3", "fr", "fr-FR", false)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ApplicationLanguageSelectionDialog.newInstance().show(activity.supportFragmentManager, tag)
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is the last fragment added, and its view exists only after the looper idle
        // above.
        list = (activity.supportFragmentManager.fragments.last() as ApplicationLanguageSelectionDialog)
            .requireView().findViewById(R.id.listview_content_language)
    }

    // Lays the list out (binding its rows afresh) and clicks the row at position.
    private fun click(position: Int) {
        val spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 800, 800)
        // Either row layout may be bound, so both binding types are handled; the listener is
        // invoked directly with a null view.
        when (val binding = (list.findViewHolderForAdapterPosition(position) as DataboundViewHolder<*>).binding) {
            is ViewLanguageItemBinding -> binding.checkListener!!.onClick(null)
            is ViewLanguageItemSingleChoiceBinding -> binding.checkListener!!.onClick(null)
        }
    }

    @Test
    fun interfaceChoiceSavesTheLocaleAndRestartsTheLaunchScreen() {
        openDialog("interface")
        assertEquals(3, list.adapter!!.itemCount)
        // Row 1 is en: the click makes the preferred locale code "en" and starts the launch
        // diagram intent as a new, cleared task.
        click(1)
        assertEquals("en", UserTranslationsManager.getInstance(app).getPreferredLocaleCode())
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ActivityLauncherDelegateManager.getLaunchDiagramIntent(app)!!.component, started.component)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
    }

    @Test
    fun contentChoicesAreSavedInOrderAndSentOnTheBus() {
        // Subscribed before the dialog opens, so the initial empty list is captured as the first
        // value.
        val updates = ContentLanguageSelectionBus.listenForUpdates().test()
        openDialog(null)
        assertEquals(2, list.adapter!!.itemCount)
        // Trace: click(1) adds en, click(0) appends de, and click(1) removes en. That gives bus
        // values [], [en], [en, de], [de] and a saved list of [de].
        click(1)
        click(0)
        click(1)
        assertEquals(listOf(de), UserTranslationsManager.getInstance(app).savedContentLanguages)
        updates.assertValues(listOf(), listOf(en), listOf(en, de), listOf(de))
    }
}
