/*
 * Drives VelriFenDiagramFragment.buildListWithRoomID with rooms that hold zero, one or several
 * products. Setup stores three products and their room links, with only Alpha's image downloaded,
 * then adds the fragment to a diagram host. The tests read started intents through the host's
 * shadow. A tablet opens a single product directly and lists several in the right drawer, while a
 * phone starts a separate product list.
 */
package com.velrifen.helper.hierarchy

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RelativeLayout
import com.velrifen.helper.Activities.VelriFenDiagramActivity
import com.velrifen.helper.Activities.VelriFenDiagramFragment
import com.velrifen.helper.Activities.VelriFenDiagramFragment.LIST_SIDE
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.ProductDAO
import com.velrifen.helper.dbagents.ProductRoomDAO
import com.velrifen.helper.models.Product
import com.velrifen.helper.models.ProductRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RoomProductsTest {
    private lateinit var host: VelriFenDiagramActivity
    private lateinit var fragment: VelriFenDiagramFragment
    /**
     * Each read takes the next started intent off the queue, so a second read returns a later
     * intent or null.
     */
    private val started get() = shadowOf(host).nextStartedActivity

    @Before
    fun storeRooms() {
        // Alpha has a downloaded image
        ProductDAO().store(app, Product("102", "Alpha", "https://bucket.example/img/alpha.png", "1"))
        // The image is written at the path the Alpha URL ends with, under getExternalFilesDir, so
        // Alpha counts as downloaded and is 8 pixels wide.
        File(app.getExternalFilesDir(null), "img/alpha.png").apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        product("101", "Zeta"); product("103", "Solo")
        // Room 1 holds 101 and 102 and room 2 holds only 103; the link ids run from 1 and the last
        // value from 0.
        listOf("101" to "1", "102" to "1", "103" to "2").forEachIndexed { i, (productId, roomId) ->
            ProductRoomDAO().store(app, ProductRoom("${i + 1}", productId, roomId, "$i"))
        }
        host = Robolectric.buildActivity(VelriFenDiagramActivity::class.java).setup().get()
        fragment = VelriFenDiagramFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun onATabletRoomProductsOpenByTheirCount() {
        // No product is linked to room 9.
        fragment.buildListWithRoomID("9", LIST_SIDE.RIGHT, null)
        assertEquals("No product available", ShadowToast.getTextOfLatestToast())

        fragment.buildListWithRoomID("2", LIST_SIDE.RIGHT, null)
        assertEquals("103", started.getStringExtra("productId"))

        // several, on a side with no drawer: nothing opens
        fragment.buildListWithRoomID("1", LIST_SIDE.NONE, null)
        // The previous read already took 103's intent off the queue, so null means this call
        // started nothing.
        assertNull(started)

        // several: the drawer lists them by name (a snapshot layer, but no touched view to copy); a click opens the product
        fragment.snapshotParentView = RelativeLayout(host)
        // Zeta's link is stored first, but the rows still come out as Alpha, Zeta.
        fragment.buildListWithRoomID("1", LIST_SIDE.RIGHT, null)
        assertEquals(listOf("Alpha", "Zeta"), fragment.rightDrawerRecycler.rows())
        fragment.rightDrawerRecycler.click(1)
        assertEquals("101", started.getStringExtra("productId"))
    }

    @Test
    fun onAPhoneSeveralProductsOpenAProductListWithTheirImages() {
        fragment.buildListWithRoomID("1", LIST_SIDE.RIGHT, null)
        // On a phone, the room's several products start a list activity, which is launched here to
        // read its rows.
        val list = launch(started).list()
        assertEquals(listOf("Alpha", "Zeta"), list.rows())
        val images = (0..1).map { list.getChildAt(it).findViewById<ImageView>(R.id.content_item_image).drawable }
        assertEquals(8, (images[0] as BitmapDrawable).bitmap.width)
        // Zeta has no downloaded image, so its row keeps the placeholder drawable.
        assertEquals(R.drawable.content_item_placeholder, shadowOf(images[1]).createdFromResId)
    }
}
