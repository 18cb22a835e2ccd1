/*
 * Robolectric test of TagSupport.openTagDialog with two visible tags, 1 named A and 2 named B.
 * Clicking B's row in the dialog list hides B, leaves only tag 1 visible, and leaves
 * TagsUpdatedBus with two values received in all.
 */
package com.velrifen.helper.tags

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.velrifen.helper.dbagents.TagDAO
import com.velrifen.helper.models.Tag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TagSupportTest {
    @Test
    fun tagDialogTogglesATagsVisibilityAndAnnouncesIt() {
        val app = RuntimeEnvironment.getApplication()
        TagDAO().store(app, Tag("1", "A", true))
        TagDAO().store(app, Tag("2", "B", true))
        val updates = TagsUpdatedBus.listenForTagUpdates(app).test()
        TagSupport.openTagDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Zero is the UNSPECIFIED MeasureSpec for both dimensions, so the list measures to its
        // content before the layout below.
        list.measure(0, 0)
        list.layout(0, 0, 500, 500) // binds the rows, which check the visible tags
        // Takes the row position from B's index in getAllTags, which assumes the dialog lists tags
        // in that order.
        val b = TagDAO.getAllTags(app).indexOfFirst { it.name == "B" }
        list.performItemClick(null, b, b.toLong())
        assertEquals(listOf("1"), TagDAO.getAllVisibleTags(app).map { it.idServer })
        assertEquals(2, updates.valueCount())
    }
}
