/*
 * Stores rows that link a content id to a language id and reads the linked language back through a
 * join. The content sync writes rows through store, keyed on the server-given _id. The lookup
 * joins this table to the language table on language_id = _id and maps the matched language row.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ApplicationLanguage;
import com.velrifen.helper.models.ContentFileLanguage;

import java.util.LinkedHashMap;

public class ContentFileLanguageDao extends VelriFenDAO implements ContentSyncDelegate<ContentFileLanguage> {

    public static final String TABLE = "table_content_file_language";
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_LANGUAGE_ID = "language_id";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_CONTENT_ID, "TEXT", COL_LANGUAGE_ID, "TEXT");
    }

    /**
     * Returns the first language row linked to contentId, or null when no link row exists. If
     * several links exist, the query has no ORDER BY, so SQLite decides which one comes first.
     */
    public static ApplicationLanguage getLanguageForContentId(Context context, String contentId) {
        return first(context, "SELECT l.* FROM " + ApplicationLanguageDao.TABLE + " l JOIN " + TABLE + " f ON f." + COL_LANGUAGE_ID
                + "=l." + KEY_ID + " WHERE f." + COL_CONTENT_ID + "=?", ApplicationLanguageDao::language, contentId);
    }

    @Override
    public long store(Context context, ContentFileLanguage link) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, link.getId(), COL_CONTENT_ID, link.getContentId(),
                COL_LANGUAGE_ID, link.getLanguageId()), KEY_ID);
    }
}
