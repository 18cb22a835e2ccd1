/*
 * Keeps the content-to-tag links that the content sync stores, one row per link keyed on the
 * server _id, and lists the links of a content id. The rows read back are the link rows themselves
 * and carry tag ids only; tag names live in the tag table.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ContentFileTag;

import java.util.LinkedHashMap;
import java.util.List;

public class ContentFileTagDAO extends VelriFenDAO implements ContentSyncDelegate<ContentFileTag> {

    public static final String TABLE = "table_content_file_tag";
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_TAG_ID = "tag_id";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_CONTENT_ID, "TEXT", COL_TAG_ID, "TEXT");
    }

    /**
     * Returns an empty list when contentId has no links. Each row maps its three columns by name,
     * so the SELECT must keep returning them.
     */
    public static List<ContentFileTag> getTagsForContentId(Context context, String contentId) {
        return list(context, "SELECT * FROM " + TABLE + " WHERE " + COL_CONTENT_ID + "=?",
                c -> new ContentFileTag(string(c, KEY_ID), string(c, COL_CONTENT_ID), string(c, COL_TAG_ID)), contentId);
    }

    @Override
    public long store(Context context, ContentFileTag link) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, link.getId(), COL_CONTENT_ID, link.getContentId(),
                COL_TAG_ID, link.getTagId()), KEY_ID);
    }
}
