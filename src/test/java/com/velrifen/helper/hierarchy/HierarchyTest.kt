/*
 * Walks a product hierarchy screen down two levels, back up again, and then into a product. Rows
 * stored through HierarchyProductDAO form the tree, and NewHierarchyActivity.newProductList starts
 * from the two top-level products. The visible list is read after each click or back press.
 */
package com.velrifen.helper.hierarchy

import android.view.ViewGroup
import com.velrifen.helper.R
import com.velrifen.helper.dbagents.HierarchyProductDAO
import com.velrifen.helper.models.HierarchyProduct
import com.velrifen.helper.models.Section
import com.velrifen.helper.products.container.ProductContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HierarchyTest {
    @Test
    fun midPointsOpenTheirLevelsAtAnyDepthAndBackGoesUpAgain() {
        // The products exist before the hierarchy rows that link them. The third value in each row
        // is its parent row's id, with "0" at the top, so 403 hangs under 401 and 404 under 403.
        product("101", "Tools"); product("102", "Leaf"); product("103", "Child"); product("104", "Grandchild")
        // hierarchy 7: Tools > Child > Grandchild, and Leaf
        listOf(HierarchyProduct("401", "7", "0", "101", "1"), HierarchyProduct("402", "7", "0", "102", "2"),
            HierarchyProduct("403", "7", "401", "103", "1"), HierarchyProduct("404", "7", "403", "104", "1"),
        ).forEach { HierarchyProductDAO().store(app, it) }
        Section().apply { id = "2"; sectionName = "Web"; order = "1"; selected = "true"; isWeb = "1" }.writeToDataBase(app)
        val screen = launch(NewHierarchyActivity.newProductList(app, listOf("101", "102")))
        // the app bar lays its tab and menu side by side
        val bar = screen.findViewById<ViewGroup>(R.id.app_bar)
        assertEquals(bar.getChildAt(0).right, bar.getChildAt(1).left)
        // Leaf comes before Tools even though Tools' row has the lower last value, so the expected
        // order is by name.
        assertEquals(listOf("Leaf", "Tools"), screen.list().rows())
        screen.list().click(1)
        assertEquals(listOf("Child"), screen.list().rows())
        screen.list().click(0)
        assertEquals(listOf("Grandchild"), screen.list().rows())
        for (level in listOf(listOf("Child"), listOf("Leaf", "Tools"))) {
            screen.onBackPressed()
            settle()
            assertEquals(level, screen.list().rows())
        }
        // Leaf has no child rows, so clicking it opens the product in the nested navigation host
        // instead of another level.
        screen.list().click(0)
        val container = screen.supportFragmentManager.primaryNavigationFragment!!
        assertTrue(container.childFragmentManager.primaryNavigationFragment is ProductContainerFragment)
    }
}
