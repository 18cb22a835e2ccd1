/*
 * Gives the database tests an empty database for each test class instance, plus two builders: one
 * for a table's column names and one for ContentFile rows.
 */
package com.velrifen.helper.dbagents

import android.database.sqlite.SQLiteDatabase
import com.velrifen.helper.models.ContentFile
import com.velrifen.helper.utilities.HelperUtil
import org.robolectric.RuntimeEnvironment

/** The application, with a new empty database behind VelriFenDatabaseHelper. */
internal fun freshApp() = RuntimeEnvironment.getApplication().also { app ->
    HelperUtil.appContext = app
    // The helper singleton is closed and cleared by reflection and the file deleted, so the next
    // getInstance opens a new database.
    val field = VelriFenDatabaseHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
    (field.get(null) as VelriFenDatabaseHelper?)?.close()
    field.set(null, null)
    app.deleteDatabase("database_velrifen")
}

internal fun columns(db: SQLiteDatabase, table: String) =
    db.rawQuery("PRAGMA table_info($table)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

/**
 * Name and URLs follow the id: file("5", "100") is f5.pdf with thumbnail thumbs/5.png and updated
 * "100".
 */
internal fun file(id: String, updated: String, name: String = "f$id.pdf", type: String? = null, fileType: String? = null) =
    ContentFile(null, "1", "false", name, name, "7", "https://bucket.host/app/files/$name", "https://bucket.host/app/thumbs/$id.png",
        updated, null, "true", fileType, null, null, type, null).apply { setId(id) }
