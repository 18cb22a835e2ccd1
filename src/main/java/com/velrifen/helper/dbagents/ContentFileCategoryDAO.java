/*
 * Stores links between content files and categories, one row per link, and answers both
 * directions: the file ids of a category and the category ids of a file. Each list is ordered by
 * link id.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ContentFileCategory;

import java.util.LinkedHashMap;
import java.util.List;

public class ContentFileCategoryDAO extends VelriFenDAO implements ContentSyncDelegate<ContentFileCategory> {

    public static final String TABLE = "table_content_file_category";
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_CATEGORY_ID = "category_id";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_CONTENT_ID, "TEXT", COL_CATEGORY_ID, "TEXT");
    }

    public static List<String> getCategoryFileIDs(Context context, String catId) {
        // Selects a single column, so index 0 is the content id; the category id goes to the
        // placeholder.
        return list(context, "SELECT " + COL_CONTENT_ID + " FROM " + TABLE + " WHERE " + COL_CATEGORY_ID + "=? ORDER BY " + KEY_ID,
                c -> c.getString(0), catId);
    }

    public static List<String> getFileCategoryIds(Context context, String fileId) {
        // Mirror of getCategoryFileIDs: here index 0 is the category id and the file id is bound
        // to the placeholder.
        return list(context, "SELECT " + COL_CATEGORY_ID + " FROM " + TABLE + " WHERE " + COL_CONTENT_ID + "=? ORDER BY " + KEY_ID,
                c -> c.getString(0), fileId);
    }

    @Override
    public long store(Context context, ContentFileCategory link) {
        // Keyed on the link's own id, not on the file and category pair, so the same pair can
        // appear in several rows.
        return insertOrUpdate(context, TABLE, values(KEY_ID, link.getId(), COL_CONTENT_ID, link.getContentId(),
                COL_CATEGORY_ID, link.getCategoryId()), KEY_ID);
    }
}
