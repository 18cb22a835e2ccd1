/*
 * Checks that the base activity's options menu offers a Share+ item only once a share file is set,
 * and that choosing it opens the share dialog.
 */
package com.velrifen.helper.Activities

import android.os.Looper
import com.velrifen.helper.dialogs.ShareDialogFragment
import com.velrifen.helper.models.ContentFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class VelriFenBaseActivityTest {
    @Test
    fun aShareFileGivesTheViewerAShareItemOpeningShareDialogForIt() {
        val activity = Robolectric.buildActivity(VelriFenBaseActivity::class.java).setup().get()
        val menu = RoboMenu(activity)
        // With no share file, the menu gets no items.
        activity.onCreateOptionsMenu(menu)
        assertEquals(0, menu.size())

        activity.setShareFile(ContentFile("", "1", "false", "Brochure", "b.pdf", "", "", "", "1", "", "true", "pdf", "", "", "application/pdf", "")
            .apply { id = "7" })
        // The same, still empty menu is built again, and Share+ is now its first item.
        activity.onCreateOptionsMenu(menu)
        assertEquals("Share+", menu.getItem(0).title)
        activity.onOptionsItemSelected(menu.getItem(0))
        // DialogFragment.show commits a fragment transaction, which the looper must run before the
        // tag lookup can find the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("shareDialogFragment") is ShareDialogFragment)
    }
}
