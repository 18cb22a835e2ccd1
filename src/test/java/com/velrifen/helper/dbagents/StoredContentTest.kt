/*
 * Stores rows through the DAOs in a database reset per test instance and reads them back through
 * the static queries. The tests cover link tables, deleting stale ids, download flags on re-sync,
 * which rows need a download and in what order, section order and enabling, MIME detection, the
 * mid-point hierarchy product, and tag visibility across syncs.
 */
package com.velrifen.helper.dbagents

import android.content.ContentValues
import com.velrifen.helper.models.ContentCategory
import com.velrifen.helper.models.ContentFile.MIMFileType.*
import com.velrifen.helper.models.ContentFileCategory
import com.velrifen.helper.models.ContentProduct
import com.velrifen.helper.models.Hierarchy
import com.velrifen.helper.models.HierarchyProduct
import com.velrifen.helper.models.Product
import com.velrifen.helper.models.ProductRoom
import com.velrifen.helper.models.Room
import com.velrifen.helper.models.Section
import com.velrifen.helper.models.Tag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoredContentTest {
    private val app = freshApp()

    /**
     * Returns the flag column names of every file item still to download, sorted so the comparison
     * is stable.
     */
    private fun downloadable() = ContentFileDAO.getDownloadableItems(app).map { it.flagCol }.sorted()

    @Test
    fun syncedContentIsQueriedThroughItsLinksAndStaleRowsAreDeleted() {
        RoomDAO().store(app, Room("1", "Lobby", "The Lobby", "Lobby"))
        for (id in 1..3) ProductDAO().store(app, Product("$id", "P$id", "", "1"))
        // Link orders "10", "9" and "1" compare as numbers, which is why P2 comes before P1.
        for ((id, order) in listOf(1 to "10", 2 to "9", 3 to "1")) ProductRoomDAO().store(app, ProductRoom("$id", "$id", "1", order))
        ContentFileDAO().store(app, file("5", "100"))
        ContentProductDAO().store(app, ContentProduct("1", "5", "2", "1"))
        ContentFileCategoryDAO().store(app, ContentFileCategory("1", "5", "8"))

        val products = ProductDAO()
        // Every stored product id except 1 and 2 (here only 3) is deleted; its link row stays, yet
        // the room no longer lists it.
        products.deleteEntriesFromList(app, products.getListOfStoredIDs(app) - listOf("1", "2"))

        assertEquals(listOf("P2", "P1"), RoomDAO.getProductForRoom(app, "1").map { it.productName })
        assertEquals("The Lobby", RoomDAO.getRoomForId(app, "1").displayName)
        assertEquals(listOf("5"), ContentProductDAO.getContentFilesForProductID(app, "2").map { it.id })
        assertEquals(listOf("8"), ContentFileCategoryDAO.getFileCategoryIds(app, "5"))
        assertEquals(listOf("5"), ContentFileCategoryDAO.getCategoryFileIDs(app, "8"))
    }

    @Test
    fun contentFileStoredWithAnUnchangedTimestampKeepsItsClearedDownloadFlags() {
        val dao = ContentFileDAO()
        dao.store(app, file("1", "100"))
        // A new file row needs both its file and its thumbnail downloaded.
        assertEquals(listOf("need_update", "thumb_need_refresh"), downloadable())
        for (item in ContentFileDAO.getDownloadableItems(app))
            VelriFenDAO.update(app, item.table, ContentValues().apply { put(item.flagCol, "FALSE") }, item.keyCol, item.id)

        // With the same updated value, the new name is stored but the cleared flags stay cleared;
        // a new updated value sets them again.
        dao.store(app, file("1", "100", name = "renamed.pdf"))
        assertEquals(listOf<String>(), downloadable())
        assertEquals("renamed.pdf", ContentFileDAO.getContentFileForID(app, "1").readableName)

        dao.store(app, file("1", "200"))
        assertEquals(listOf("need_update", "thumb_need_refresh"), downloadable())
    }

    @Test
    fun downloadableItemsNeedALongEnoughUrlAndComeNewestFirst() {
        ContentCategoryDAO().store(app, ContentCategory("1", "C", "https://b.host/app/cat/1.png", 1, "100"))
        HierarchyDAO().store(app, Hierarchy("2", "H", "https://b.host/app/h/2.png", "300"))
        ProductDAO().store(app, Product("3", "P", "https://b.host/3.png", "200"))
        ProductDAO().store(app, Product("4", "Q", "", "200"))

        // Only the category and the hierarchy qualify, since product 4 has no URL and product 3's
        // is shorter. Sorting puts updated 300 before 100.
        val items = (ContentCategoryDAO.getDownloadableItems(app) + ProductDAO.getDownloadableItems(app) +
                HierarchyDAO.getDownloadableItems(app)).sorted()
        assertEquals(listOf("table_hierarchy/2", "table_content_category/1"), items.map { "${it.table}/${it.id}" })
    }

    @Test
    fun sectionsSortByNumericOrderAndAreEnabledByTrueOrOne() {
        // Orders 1, 5, 9 and 10 sort numerically to ids 3, 4, 2, 1. "true" and "1" enable a
        // section; "false" and a missing value do not.
        for ((id, row) in listOf("1" to "10,1", "2" to "9,false", "3" to "1,true"))
            Section().apply { setId(id); order = row.substringBefore(','); selected = row.substringAfter(',') }.writeToDataBase(app)
        Section().apply { setId("4"); order = "5" }.writeToDataBase(app) // no selected field

        val sections = Section.getAllSections(app)
        assertEquals(listOf("3", "4", "2", "1"), sections.map { it.id })
        assertEquals(listOf(true, false, false, true), sections.map { it.isEnabled })
        // An unknown id yields null.
        assertNull(SectionDAO.getSectionForID(app, "5"))
    }

    @Test
    fun mimeTypeComesFromTheTypeThenTheFileTypeOrExtension() {
        // The type wins where it is set. Otherwise fileType "spn" or the extension decides: a.JPG
        // counts as an image, zip as HTML5 and xlsx as Other.
        assertEquals(listOf(MIMFileTypeVideo, MIMFileTypeImage, MIMFileTypePDF, MIMFileTypeSpin, MIMFileTypeHTML5, MIMFileTypeOther),
            listOf(file("1", "1", type = "video/mp4"), file("2", "1", name = "a.JPG"), file("3", "1", type = "application/pdf"),
                file("4", "1", fileType = "spn"), file("5", "1", name = "site.zip"), file("6", "1", name = "sheet.xlsx")).map { it.mimType })
    }

    @Test
    fun midPointHierarchyProductIsTheProductRowThatHasChildren() {
        // Rows are id, parent, product. Row 2 has row 1 as its parent, so product 5's row 1 has a
        // child, while product 6's rows 2 and 3 have none.
        for (row in listOf("1,0,5", "2,1,6", "3,0,6")) {
            val (id, parent, product) = row.split(',')
            HierarchyProductDAO().store(app, HierarchyProduct(id, "9", parent, product, id))
        }
        assertEquals("1", HierarchyProductDAO.getMidPointHierarchyProductForProductID(app, "5")?.id)
        assertNull(HierarchyProductDAO.getMidPointHierarchyProductForProductID(app, "6"))
    }

    @Test
    fun syncedTagKeepsTheVisibilityTheUserChose() {
        TagDAO().store(app, Tag("1", "Red", false))
        TagDAO().store(app, Tag("2", "Blue", false))
        // Tag 1 is hidden by the user. Syncing it again with a new name and visible true keeps it
        // hidden but renames it.
        TagDAO.setTagVisible(app, "1", false)
        TagDAO().store(app, Tag("1", "Crimson", true))
        assertEquals(listOf("Blue"), TagDAO.getAllVisibleTags(app).map { it.name })
        // All tags, hidden ones included, come back sorted by name.
        assertEquals(listOf("Blue", "Crimson"), TagDAO.getAllTags(app).map { it.name })
    }
}
