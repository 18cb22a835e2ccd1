/*
 * Checks the schema the database helper builds. A new database has a table for every DAO with its
 * fields as columns, and an old version-20 database is upgraded in place, keeping its rows.
 */
package com.velrifen.helper.dbagents

import android.content.Context
import com.velrifen.helper.utilities.HelperUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VelriFenDatabaseHelperTest {
    private val app = freshApp()

    @Test
    fun freshDatabaseHasEveryDaoTableWithItsColumns() {
        val helper = VelriFenDatabaseHelper.getInstance(app)
        val db = helper.readableDatabase
        // There are 26 DAOs, and each table's columns must match that DAO's field keys in the same
        // order.
        assertEquals(26, helper.getAllDAOlist().size)
        for (dao in helper.getAllDAOlist()) assertEquals(dao.tableName, dao.fieldTypes.keys.toList(), columns(db, dao.tableName))
    }

    @Test
    fun upgradeFromVersion20AddsTablesAndColumnsAndFlagsFreshInstallation() {
        // Writes a version-20 database by hand, with two short tables and one section row.
        app.openOrCreateDatabase("database_velrifen", Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE table_content_file(_id INTEGER PRIMARY KEY,readable_name TEXT,full_path TEXT,updated TEXT)")
            execSQL("CREATE TABLE table_section(_id INTEGER PRIMARY KEY,name TEXT,_order TEXT)")
            execSQL("INSERT INTO table_section(_id,name,_order) VALUES (3,'Home','1')")
            version = 20
            close()
        }
        HelperUtil.setFreshInstallationCompleted()

        val db = VelriFenDatabaseHelper.getInstance(app).writableDatabase

        // Opening it for writing upgrades it from 20 to 30, adding the missing columns and
        // creating the four tables absent at 20, while row 3 survives.
        assertEquals(30, db.version)
        assertEquals(ContentFileDAO().fieldTypes.keys, columns(db, ContentFileDAO.TABLE).toSet())
        assertEquals(SectionDAO().fieldTypes.keys, columns(db, SectionDAO.TABLE).toSet())
        assertEquals("Home", SectionDAO.getSectionForID(app, "3").sectionName)
        for (dao in listOf(ContentFileLanguageDao(), FormSubmissionDAO(), ProductTagDAO(), FileSubmissionDAO()))
            assertEquals(dao.fieldTypes.keys.toList(), columns(db, dao.tableName))
        // The upgrade sets the fresh-installation flag again, even though it was marked completed
        // before.
        assertTrue(HelperUtil.isFreshInstallation())
    }
}
