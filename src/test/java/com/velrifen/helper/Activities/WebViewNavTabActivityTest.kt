/*
 * Exercises the web tab screen under Robolectric. Sections stored as JSON through Gson decide the
 * app bar, and the launch intent names section 2 and its address. The tests cover the bar's tab
 * order and selection, its menu's language and logout items, the address load with the download
 * toast, and back closing the fragment's drawer before the activity.
 */
package com.velrifen.helper.Activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.google.gson.Gson
import com.velrifen.helper.R
import com.velrifen.helper.languages.ApplicationLanguageSelectionDialog
import com.velrifen.helper.launcher.ActivityLauncherDelegateManager
import com.velrifen.helper.models.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebViewNavTabActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun section(id: String, order: String, selected: String, web: String?) =
        Gson().fromJson("""{"id":"$id","sectionName":"S$id","order":"$order","selected":"$selected","is_web":"$web","web_address":"https://web.test/$id"}""",
            Section::class.java).writeToDataBase(app)

    private fun launch(extra: Boolean = false) = Robolectric.buildActivity(WebViewNavTabActivity::class.java,
        Intent(app, WebViewNavTabActivity::class.java).putExtra("web_address", "https://web.test/2").putExtra("sectionID", "2")
            .putExtra(VelriFenBaseActivity.SYNC_DOWNLOAD_NOTIFICATION, extra)).setup()

    @Test
    fun appBarShowsEnabledSectionsInOrderAndItsMenuOpensLanguagesAndLogsOut() {
        // Section 2 (order 1, "true") comes before section 4 (order 3, "1"), while section 3,
        // selected "0", gets no tab.
        section("4", "3", "1", "true")
        section("2", "1", "true", "1")
        section("3", "2", "0", "1")
        section("5", "0", "1", "0") // no NavigationTab for it in the base bar
        val activity = launch().get()
        val bar = activity.findViewById<ViewGroup>(R.id.app_bar)
        val titles = (0 until bar.childCount).map { (bar.getChildAt(it) as Button).text.toString() }
        assertEquals(listOf("S2", "S4", "Menu"), titles)
        // The tab for the section named in the launch intent is marked selected.
        assertTrue(bar.getChildAt(0).isSelected)

        bar.getChildAt(1).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewNavTabActivity::class.java.name, web.component!!.className)
        // A web tab opens another instance of this screen with that section's address and id.
        assertEquals("https://web.test/4", web.getStringExtra("web_address"))
        assertEquals("4", web.getStringExtra("sectionID"))

        bar.getChildAt(2).performClick()
        // Menu item 1 opens the language dialog under the tag "interface", and the looper runs its
        // transaction.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("interface") is ApplicationLanguageSelectionDialog)

        // A tenant subdomain is stored before menu item 2 is chosen, which logs out and leads to
        // login.
        app.getSharedPreferences("TenantData", Context.MODE_PRIVATE).edit().putString("subdomain", "demo").commit()
        bar.getChildAt(2).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
        // The login screen may be started from the activity or from the application context, so
        // both shadows are checked.
        val login = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(ActivityLauncherDelegateManager.getLoginIntent(app).component, login.component)
    }

    @Test
    fun webTabLoadsTheSectionAddressAndTellsOfDownloadedContent() {
        val activity = launch(true).get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals("https://web.test/2", shadowOf(webView).lastLoadedUrl)
        // With the flag set, the screen shows the download toast, and the web view loads the
        // address from the intent.
        assertEquals("Content download completed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backClosesTheFragmentsDrawerFirstAlsoAfterRecreation() {
        val controller = launch()
        // After recreation, the activity's live fragment must be the one the fragment manager
        // restored in the container.
        controller.recreate()
        val activity = controller.get()
        val fragment = activity.liveFragment
        assertSame(activity.supportFragmentManager.findFragmentById(R.id.container), fragment)
        fragment.drawerLayout.openDrawer(fragment.leftDrawerRecycler, false)
        activity.onBackPressed() // the fragment closes its drawer (animated) and keeps the activity
        assertFalse(activity.isFinishing)
        // Both drawer calls skip the animation so the state changes at once; with the drawer
        // closed, back finishes the activity.
        fragment.drawerLayout.closeDrawer(fragment.leftDrawerRecycler, false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
