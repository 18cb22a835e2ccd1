/*
 * Records touch events locally, one row each, and deletes them by timestamp. Unlike the synced
 * DAOs it sets no _id: SQLite assigns the AUTOINCREMENT key, so store only ever inserts new rows.
 */
package com.velrifen.helper.dbagents;

import android.content.ContentValues;
import android.content.Context;

import com.velrifen.helper.models.HomebrewAnalyticsEntry;

import java.util.LinkedHashMap;

public class HomebrewAnalyticsEntryDAO extends VelriFenDAO {

    public static final String TABLE = "table_homebrew_analytics_entry";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_APP_ID = "app_id";
    public static final String COL_TOUCH_REMOTE_ID = "touch_remote_id";
    public static final String COL_TOUCH_NOTES = "touch_notes";
    public static final String COL_TOUCH_TIMESTAMP = "touch_timestamp";
    public static final String COL_TOUCH_TYPE = "touch_type";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY AUTOINCREMENT", COL_USER_ID, "INTEGER", COL_APP_ID, "INTEGER",
                COL_TOUCH_REMOTE_ID, "INTEGER", COL_TOUCH_NOTES, "TEXT", COL_TOUCH_TIMESTAMP, "INTEGER", COL_TOUCH_TYPE, "TEXT");
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long store(Context context, HomebrewAnalyticsEntry entry) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, entry.getUserID());
        values.put(COL_APP_ID, entry.getAppID());
        values.put(COL_TOUCH_REMOTE_ID, entry.getTouchRemoteID());
        values.put(COL_TOUCH_NOTES, entry.getTouchNotes());
        values.put(COL_TOUCH_TIMESTAMP, entry.getTouchTimestamp());
        values.put(COL_TOUCH_TYPE, entry.getTouchType());
        return insert(context, TABLE, values);
    }

    /**
     * Removes every row with that timestamp, not just one. The value is bound as text, and the
     * column's integer affinity lets "1700" match 1700.
     */
    public static void removeEntryForTimestamp(Context context, Long timestamp) {
        db(context).delete(TABLE, COL_TOUCH_TIMESTAMP + "=?", new String[]{String.valueOf(timestamp)});
    }
}
