/*
 * Drives the diagram screen under Robolectric against a database emptied before each test and
 * filled through the DAOs with rooms, products, background images and file rows. Each test stores
 * its rows and then calls launch. The helpers find views in the live fragment, click them while
 * pumping the main looper and the drawer's settling, and read row texts out of RecyclerViews.
 * Covered are the three list buttons with back, the timed background rotation, and the slide-down
 * menu's file and room entries.
 */
package com.drarara.hillyard

import android.graphics.Bitmap
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.helper.dbagents.ContentCategoryDAO
import com.velrifen.helper.dbagents.ContentFileCategoryDAO
import com.velrifen.helper.dbagents.ContentFileDAO
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.dbagents.ProductRoomDAO
import com.velrifen.helper.dbagents.RoomDAO
import com.velrifen.helper.dbagents.freshApp
import com.velrifen.helper.fileviewer.ImageViewerActivity
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.models.ContentFileCategory
import com.velrifen.helper.models.Product
import com.velrifen.helper.models.ProductRoom
import com.velrifen.helper.models.Room
import com.velrifen.helper.models.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

// a tablet in landscape: rooms with several products open a drawer
@Config(qualifiers = "sw600dp-land")
@RunWith(RobolectricTestRunner::class)
class HillyardDiagramActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var screen: ActivityController<HillyardDiagramActivity>
    private lateinit var activity: HillyardDiagramActivity
    private lateinit var fragment: HillyardDiagramActivity.HillyardDiagramFragment
    private val root get() = fragment.requireView()

    @Before
    fun emptyDatabase() {
        freshApp()
    }

    /**
     * Stores a room and one linked product per name, with ids built from the room id and the
     * index: room("6511", "Educational Systems", "Zeta Mop", "Alpha Cleaner") gives products 65110
     * and 65111 with link orders "0" and "1".
     */
    private fun room(id: String, name: String, vararg products: String) {
        // The display name is the part after " - ", so "Best Practice Solutions - Floors" gives
        // "Floors"; a name without the separator is kept whole.
        RoomDAO().store(ctx, Room(id, name, name.substringAfter(" - "), name))
        products.forEachIndexed { i, p ->
            ProductDAO().store(ctx, Product("$id$i", p, "", "1"))
            ProductRoomDAO().store(ctx, ProductRoom("$id$i", "$id$i", id, "$i"))
        }
    }

    // an image file, downloaded where ContentFile looks for it
    private fun imageFile(id: String, name: String) {
        ContentFileDAO().store(ctx, ContentFile("", "1", "false", name, "$name.png", "", "https://s3.example.com/img/$name.png",
            "", "1", "1", "false", "png", "1", "", "image/png", "").apply { this.id = id })
        // A real 8×8 PNG is written, with its folder created first, so the screen has a decodable
        // bitmap and its ImageView ends up with a drawable.
        File(ctx.getExternalFilesDir(null), "img/$name.png").apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Stores category 6627 and n image files linked to it: backgrounds(2) gives files 7001 and
     * 7002 named bg1 and bg2, linked by rows 8001 and 8002.
     */
    private fun backgrounds(n: Int) {
        ContentCategoryDAO().store(ctx, ContentCategory("6627", "Diagram backgrounds", "", 1, "1"))
        for (i in 1..n) {
            imageFile("700$i", "bg$i")
            ContentFileCategoryDAO().store(ctx, ContentFileCategory("800$i", "700$i", "6627"))
        }
    }

    private fun launch() {
        // setup takes the activity through create, start and resume; the zero-length idle then
        // runs only main-looper tasks already due, without moving the fake clock.
        screen = Robolectric.buildActivity(HillyardDiagramActivity::class.java).setup()
        activity = screen.get()
        idle(Duration.ZERO)
        fragment = activity.liveFragment as HillyardDiagramActivity.HillyardDiagramFragment
    }

    /**
     * Advances the paused main looper's clock by d, one second by default, and runs every task
     * that falls due in that span.
     */
    private fun idle(d: Duration = Duration.ofSeconds(1)) = shadowOf(getMainLooper()).idleFor(d)
    private fun <T : View> view(id: Int) = root.findViewById<T>(id)
    // Robolectric draws no frames: the drawer's settling step (computeScroll, run by drawing) is driven here.
    private fun click(v: View) = v.performClick().also { repeat(20) { idle(Duration.ofMillis(50)); fragment.drawerLayout.computeScroll() } }
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * A row is either a bare TextView or a group whose second child holds the text; the first
     * child is the image checked further down.
     */
    private fun texts(list: RecyclerView) = rows(list).map { (if (it is TextView) it else (it as ViewGroup).getChildAt(1) as TextView).text.toString() }

    @Test
    fun buttonsShowTheirListsAnItemOpensItsRoomAndBackClearsTheList() {
        backgrounds(2)
        room("6511", "Educational Systems", "Zeta Mop", "Alpha Cleaner")
        room("6601", "Best Practice Solutions - Floors")
        room("6602", "Best Practice Solutions - Carpets")
        Section().apply { id = "639"; sectionName = "Diagram"; order = "1"; selected = "true" }.writeToDataBase(ctx)
        launch()
        // MainAppBar gives the diagram section its tab, marked as the open screen
        assertTrue(view<ViewGroup>(R.id.app_bar).getChildAt(0).run { (this as TextView).text == "Diagram" && isSelected })
        assertEquals(2, view<ViewGroup>(R.id.imageview_container).childCount)
        assertTrue(view<ViewGroup>(R.id.imageview_container).children.all { (it as ImageView).drawable != null })

        val list = view<RecyclerView>(R.id.recyclerView)
        val buttons = listOf(R.id.diagram_focus_product_button, R.id.diagram_best_practice_button, R.id.diagram_markets_button).map { view<View>(it) }
        // Each triple is the adapter a button should attach, its item count and its first row's
        // text; the solutions list holds the two "Best Practice Solutions" rooms under their
        // suffixes, Carpets first.
        val expected = listOf(
            Triple(fragment.productAdapter, 15, "Affinity Skin Care"),
            Triple(fragment.solutionsAdapter, 2, "Carpets"),
            Triple(fragment.marketAdapter, 5, "Educational Systems"))
        // For each button, its list replaces the buttons; back then empties that adapter and
        // brings all three buttons back.
        buttons.zip(expected).forEach { (button, e) ->
            click(button)
            assertSame(e.first, list.adapter)
            assertEquals(e.second, e.first.itemCount)
            assertEquals(e.third, texts(list)[0])
            assertTrue(buttons.all { it.visibility == View.GONE })
            activity.onBackPressed()
            idle()
            assertEquals(0, e.first.itemCount)
            assertTrue(buttons.all { it.visibility == View.VISIBLE })
        }
        // rows show the item's image, when it has one
        click(buttons[1])
        // The solution rooms are stored with no image, so the image child of the first row is
        // gone.
        assertEquals(View.GONE, (rows(list)[0] as ViewGroup).getChildAt(0).visibility)
        activity.onBackPressed()
        click(view(R.id.menu_button))
        // The menu's vendor partners entry fills the product adapter, whose rows do show an image.
        click(view(R.id.vendor_partners))
        assertSame(fragment.productAdapter, list.adapter)
        assertEquals(listOf("3m", "americo"), texts(list).take(2))
        assertEquals(View.VISIBLE, (rows(list)[0] as ViewGroup).getChildAt(0).visibility)

        activity.onBackPressed()
        click(buttons[2])
        // Opens Educational Systems, the first market row. With two products it opens the left
        // drawer, which lists them by name even though Zeta Mop was linked with order "0" before
        // Alpha Cleaner's "1".
        click(rows(list)[0])
        val drawer = view<RecyclerView>(R.id.left_drawer)
        assertTrue(fragment.drawerLayout.isDrawerOpen(drawer))
        assertEquals(listOf("Alpha Cleaner", "Zeta Mop"), texts(drawer))
    }

    @Test
    fun backgroundImagesRotateInOrderEveryTenSecondsAndWrap() {
        backgrounds(3)
        launch()
        val images = view<ViewGroup>(R.id.imageview_container).children.toList()
        fun shown() = images.indices.filter { images[it].alpha == 1F }
        // Three seconds in, the first background is shown. Each further ten seconds moves to the
        // next one, and after the third it wraps back to the first.
        idle(Duration.ofSeconds(3))
        assertEquals(listOf(0), shown())
        for (next in listOf(1, 2, 0)) {
            idle(Duration.ofSeconds(10))
            assertEquals(listOf(next), shown())
        }
        // the rotation ends with the screen
        screen.destroy()
        idle(Duration.ofSeconds(3))
        // A zero next-task time means no task is left queued on the main looper, so nothing keeps
        // the rotation going.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun menuButtonSlidesTheMenuDownAndUpAgainAndItsFileEntryOpensTheFile() {
        // The menu entry is found by its tag, the file id from resources; storing an image file
        // under that id gives the entry a file to open.
        val fileId = ctx.getString(R.string.hillyard_menu_file_id)
        imageFile(fileId, "brochure")
        launch()
        val menu = view<View>(R.id.slide_down_menu)
        val shade = view<View>(R.id.shadeView)
        click(view(R.id.menu_button))
        assertEquals(View.VISIBLE, menu.visibility)
        assertEquals(View.VISIBLE, shade.visibility)
        assertEquals(1F, shade.alpha)
        click(menu.findViewWithTag(fileId))
        // The started activity carries the entry's file id under the image viewer's extra key.
        assertEquals(fileId, shadowOf(activity).nextStartedActivity.getStringExtra(ImageViewerActivity.EXTRA_FILE_ID))
        click(view(R.id.menu_button))
        // A second click slides the menu back, and menu and shade end INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, menu.visibility)
        assertEquals(View.INVISIBLE, shade.visibility)
    }

    @Test
    fun roomMenuEntryListsTheRoomsProductsInTheRightDrawer() {
        val roomId = ctx.getString(R.string.hillyard_menu_room_id)
        room(roomId, "About Hillyard", "Trophy", "Arsenal", "Multi")
        launch()
        click(view(R.id.menu_button))
        click(view<View>(R.id.slide_down_menu).findViewWithTag(roomId))
        val drawer = view<RecyclerView>(R.id.right_drawer)
        assertTrue(fragment.drawerLayout.isDrawerOpen(drawer))
        // The right drawer lists the three products sorted by name, and picking the entry hides
        // the menu.
        assertEquals(listOf("Arsenal", "Multi", "Trophy"), texts(drawer))
        assertEquals(View.INVISIBLE, view<View>(R.id.slide_down_menu).visibility)
    }
}
