/*
 * Keeps tags with a per-tag visibility flag stored as the text "TRUE" or "FALSE". Every read goes
 * through one helper that appends a filter and sorts by name. setTagVisible changes only the flag,
 * and store keeps that flag on updates, so a sync does not overwrite it.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Tag;

import java.util.LinkedHashMap;
import java.util.List;

public class TagDAO extends VelriFenDAO implements ContentSyncDelegate<Tag> {

    public static final String TABLE = "table_tag";
    public static final String COL_NAME = "name";
    public static final String COL_VISIBLE = "visible";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_NAME, "TEXT", COL_VISIBLE, "TEXT");
    }

    /**
     * where must be empty or start with a space. Only the exact text "TRUE" maps to visible, so
     * null or "FALSE" reads as hidden.
     */
    private static List<Tag> tags(Context context, String where, String... args) {
        return list(context, "SELECT * FROM " + TABLE + where + " ORDER BY " + COL_NAME,
                c -> new Tag(string(c, KEY_ID), string(c, COL_NAME), "TRUE".equals(string(c, COL_VISIBLE))), args);
    }

    public static List<Tag> getAllTags(Context context) {
        return tags(context, "");
    }

    public static List<Tag> getAllVisibleTags(Context context) {
        return tags(context, " WHERE " + COL_VISIBLE + "=?", "TRUE");
    }

    public static void setTagVisible(Context context, String idServer, boolean visible) {
        // Changes nothing when no tag has this id.
        update(context, TABLE, values(COL_VISIBLE, visible ? "TRUE" : "FALSE"), KEY_ID, idServer);
    }

    /**
     * A new tag is stored visible; an update keeps the user's visibility.
     */
    @Override
    public long store(Context context, Tag tag) {
        if (isEntryAlreadyExist(context, TABLE, KEY_ID, tag.getIdServer()))
            return update(context, TABLE, values(COL_NAME, tag.getName()), KEY_ID, tag.getIdServer());
        return insert(context, TABLE, values(KEY_ID, tag.getIdServer(), COL_NAME, tag.getName(), COL_VISIBLE, "TRUE"));
    }
}
