package com.velrifen.helper.hierarchy

import android.content.res.Resources
import com.velrifen.helper.Activities.VelriFenDiagramActivity
import com.velrifen.helper.Activities.VelriFenDiagramFragment
import com.velrifen.helper.Activities.VelriFenDiagramFragment.LIST_SIDE
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.ProductRoomDAO
import com.velrifen.helper.models.ProductRoom
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RoomProductsTest {
    /** A diagram host whose portrait_mode resource can be turned on. */
    class Host : VelriFenDiagramActivity() {
        var portrait = false
        private var portraitResources: Resources? = null

        override fun getResources(): Resources {
            val base = super.getResources()
            if (!portrait) return base
            return portraitResources ?: object : Resources(base.assets, base.displayMetrics, base.configuration) {
                override fun getBoolean(id: Int) = id == R.bool.portrait_mode || super.getBoolean(id)
            }.also { portraitResources = it }
        }
    }

    @Test
    fun roomProductsOpenByTheirCount() {
        product("101", "Zeta"); product("102", "Alpha"); product("103", "Solo")
        listOf("101" to "1", "102" to "1", "103" to "2").forEachIndexed { i, (productId, roomId) ->
            ProductRoomDAO().store(app, ProductRoom("${i + 1}", productId, roomId, "$i"))
        }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = VelriFenDiagramFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val started = { shadowOf(host).nextStartedActivity }

        fragment.buildListWithRoomID("9", LIST_SIDE.RIGHT, null)
        assertEquals("No product available", ShadowToast.getTextOfLatestToast())

        fragment.buildListWithRoomID("2", LIST_SIDE.RIGHT, null)
        assertEquals("103", started().getStringExtra("productId"))

        // landscape: the drawer lists them by name; a click opens the product
        fragment.buildListWithRoomID("1", LIST_SIDE.RIGHT, null)
        assertEquals(listOf("Alpha", "Zeta"), fragment.rightDrawerRecycler.rows())
        fragment.rightDrawerRecycler.click(1)
        assertEquals("101", started().getStringExtra("productId"))

        // portrait: a product list screen, by name as well
        host.portrait = true
        fragment.buildListWithRoomID("1", LIST_SIDE.RIGHT, null)
        val intent = started()
        assertEquals(listOf("101", "102"), intent.getStringArrayListExtra("productIds"))
        assertEquals(listOf("Alpha", "Zeta"), launch(intent).list().rows())
    }
}
