/*
 * Keeps hierarchy rows whose image URL is downloaded separately from the row. store goes through
 * storeDownloadable, which sets need_update from the URL and the updated value.
 * getDownloadableItems later lists the rows still flagged "TRUE" as S3Item entries for the image
 * column.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Hierarchy;
import com.velrifen.helper.utilities.S3Item;

import java.util.LinkedHashMap;
import java.util.List;

public class HierarchyDAO extends VelriFenDAO implements ContentSyncDelegate<Hierarchy> {

    public static final String TABLE = "table_hierarchy";
    public static final String COL_NAME = "name";
    public static final String COL_IMAGE_URL = "image_url";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_NAME, "TEXT", COL_IMAGE_URL, "TEXT", COL_UPDATED, "TEXT",
                COL_NEED_UPDATE, "TEXT");
    }

    /**
     * Returns only rows that are flagged for update and whose image URL passes the slash-index
     * check in downloadableItems.
     */
    public static List<S3Item> getDownloadableItems(Context context) {
        return downloadableItems(context, TABLE, COL_IMAGE_URL);
    }

    @Override
    public long store(Context context, Hierarchy hierarchy) {
        return storeDownloadable(context, TABLE, values(KEY_ID, hierarchy.getId(), COL_NAME, hierarchy.getName(),
                COL_IMAGE_URL, hierarchy.getImageUrl(), COL_UPDATED, hierarchy.getUpdated()), hierarchy.getImageUrl());
    }
}
