/*
 * Persists content categories for sync, including an image reference that is also reported through
 * getDownloadableItems. Categories can be looked up by id or by name. The position is stored as
 * text and parsed back to an Integer on read, with null kept as null both ways.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ContentCategory;
import com.velrifen.helper.utilities.S3Item;

import java.util.LinkedHashMap;
import java.util.List;

public class ContentCategoryDAO extends VelriFenDAO implements ContentSyncDelegate<ContentCategory> {

    public static final String TABLE = "table_content_category";
    public static final String COL_CATEGORY_NAME = "category_name";
    public static final String COL_IMAGE = "image";
    public static final String COL_ORDER = "_order";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        // COL_UPDATED and COL_NEED_UPDATE come from the base class; the values built in store
        // include no COL_NEED_UPDATE entry.
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_CATEGORY_NAME, "TEXT", COL_IMAGE, "TEXT", COL_ORDER, "TEXT",
                COL_UPDATED, "TEXT", COL_NEED_UPDATE, "TEXT");
    }

    private static ContentCategory category(Cursor c) {
        // A null order column becomes a null position; text that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        String order = string(c, COL_ORDER);
        return new ContentCategory(string(c, KEY_ID), string(c, COL_CATEGORY_NAME), string(c, COL_IMAGE),
                order == null ? null : Integer.valueOf(order), string(c, COL_UPDATED));
    }

    public static ContentCategory getCategoryForId(Context context, String id) {
        return first(context, "SELECT * FROM " + TABLE + " WHERE " + KEY_ID + "=?", ContentCategoryDAO::category, id);
    }

    public static ContentCategory getCategoryForName(Context context, String name) {
        // Names are not declared unique, so with duplicates this returns the first row the
        // database yields.
        return first(context, "SELECT * FROM " + TABLE + " WHERE " + COL_CATEGORY_NAME + "=?", ContentCategoryDAO::category, name);
    }

    public static List<S3Item> getDownloadableItems(Context context) {
        // Hands the table and its image column to the shared helper that builds the downloadable
        // item list.
        return downloadableItems(context, TABLE, COL_IMAGE);
    }

    @Override
    public long store(Context context, ContentCategory category) {
        // A null position stays a null column rather than the text null, which matches the null
        // check in category. The image is also passed separately, outside the values.
        return storeDownloadable(context, TABLE, values(KEY_ID, category.getId(), COL_CATEGORY_NAME, category.getCategoryName(),
                COL_IMAGE, category.getImage(), COL_ORDER, category.getPosition() == null ? null : String.valueOf(category.getPosition()),
                COL_UPDATED, category.getUpdated()), category.getImage());
    }
}
