/*
 * Stores the title and body of messages delivered by the content sync, one row per server _id.
 * store inserts a new id and otherwise overwrites the title and body of the existing row; reads
 * beyond the base class's stored-id list are not offered here.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.MobileMessage;

import java.util.LinkedHashMap;

public class MobileMessageDAO extends VelriFenDAO implements ContentSyncDelegate<MobileMessage> {

    public static final String TABLE = "table_mobile_message";
    public static final String COL_TITLE = "title";
    public static final String COL_BODY = "body";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_TITLE, "TEXT", COL_BODY, "TEXT");
    }

    @Override
    public long store(Context context, MobileMessage message) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, message.getId(), COL_TITLE, message.getTitle(),
                COL_BODY, message.getBody()), KEY_ID);
    }
}
