/*
 * Holds translated text per content id, language tag and field name, filled by the content sync.
 * getTranslation builds one query, adds the field filter only when a field name is given, and
 * returns the translation column of the first matching row.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Translation;

import java.util.LinkedHashMap;

public class TranslationDAO extends VelriFenDAO implements ContentSyncDelegate<Translation> {

    public static final String TABLE = "table_translation";
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_LANGUAGE_TAG = "language_tag";
    public static final String COL_FIELD_NAME = "field_name";
    public static final String COL_TRANSLATION = "translation";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_CONTENT_ID, "TEXT", COL_LANGUAGE_TAG, "TEXT", COL_FIELD_NAME, "TEXT",
                COL_TRANSLATION, "TEXT");
    }

    /**
     * A null fieldName matches any field of the content; null when nothing matches.
     */
    public static String getTranslation(Context context, String languageTag, String contentId, String fieldName) {
        // The query has no ORDER BY, so when several rows match, SQLite decides which comes first.
        // With a null fieldName and two translated fields, either one may come back.
        String sql = "SELECT " + COL_TRANSLATION + " FROM " + TABLE + " WHERE " + COL_LANGUAGE_TAG + "=? AND " + COL_CONTENT_ID + "=?";
        return fieldName == null ? first(context, sql, c -> c.getString(0), languageTag, contentId)
                : first(context, sql + " AND " + COL_FIELD_NAME + "=?", c -> c.getString(0), languageTag, contentId, fieldName);
    }

    @Override
    public long store(Context context, Translation translation) {
        // Rows are keyed on the server _id alone, so two rows for the same content, language and
        // field can both exist.
        return insertOrUpdate(context, TABLE, values(KEY_ID, translation.getId(), COL_CONTENT_ID, translation.getContentId(),
                COL_LANGUAGE_TAG, translation.getLanguageTag(), COL_FIELD_NAME, translation.getFieldName(),
                COL_TRANSLATION, translation.getTranslation()), KEY_ID);
    }
}
