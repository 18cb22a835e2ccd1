package com.velrifen.helper.hierarchy

import com.velrifen.helper.dbagents.HierarchyProductDAO
import com.velrifen.helper.models.HierarchyProduct
import com.velrifen.helper.products.container.ProductContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HierarchyTest {
    @Before
    fun storeHierarchy() {
        product("101", "Tools"); product("102", "Leaf"); product("103", "Child")
        // hierarchy 7: Tools (a mid-point, parent of Child) and Leaf
        listOf(HierarchyProduct("401", "7", "0", "101", "1"), HierarchyProduct("402", "7", "0", "102", "2"),
            HierarchyProduct("403", "7", "401", "103", "1")).forEach { HierarchyProductDAO().store(app, it) }
    }

    @Test
    fun aMidPointOpensItsLevelAndAnotherProductItsContent() {
        val screen = launch(NewHierarchyActivity.newHierarchy(app, "7", "0"))
        assertEquals(listOf("Tools", "Leaf"), screen.list().rows())
        screen.list().click(0)
        assertEquals(listOf("Child"), screen.list().rows())
        screen.onBackPressed()
        settle()
        screen.list().click(1)
        val container = screen.supportFragmentManager.primaryNavigationFragment!!
        assertTrue(container.childFragmentManager.primaryNavigationFragment is ProductContainerFragment)
    }

    @Test
    fun aProductListOpensTheLevelOfAListedMidPoint() {
        val screen = launch(NewHierarchyActivity.newProductList(app, listOf("101", "102")))
        assertEquals(listOf("Leaf", "Tools"), screen.list().rows())
        screen.list().click(1)
        assertEquals(listOf("Child"), screen.list().rows())
    }
}
