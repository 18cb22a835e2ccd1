/*
 * Stores application languages in one table and rebuilds them as models, acting as the sync
 * delegate for that type through store. The two enabled flags are written as the String.valueOf
 * text of the model's values and turned back into Booleans when read.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ApplicationLanguage;

import java.util.LinkedHashMap;
import java.util.List;

public class ApplicationLanguageDao extends VelriFenDAO implements ContentSyncDelegate<ApplicationLanguage> {

    public static final String TABLE = "table_application_language";
    public static final String COL_LANGUAGE_NAME = "language_name";
    public static final String COL_LANGUAGE_CODE = "language_code";
    public static final String COL_LANGUAGE_TAG = "language_tag";
    public static final String COL_APP_INTERFACE_ENABLED = "app_interface_enabled";
    public static final String COL_APP_CONTENT_ENABLED = "app_content_enabled";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        // Both flags are TEXT columns, so they hold the text that store wrote, not numbers.
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_LANGUAGE_NAME, "TEXT", COL_LANGUAGE_CODE, "TEXT", COL_LANGUAGE_TAG, "TEXT",
                COL_APP_INTERFACE_ENABLED, "TEXT", COL_APP_CONTENT_ENABLED, "TEXT");
    }

    static ApplicationLanguage language(Cursor c) {
        // Boolean.valueOf gives true only for the text true in any letter case; a null or any
        // other text reads as false.
        return new ApplicationLanguage(string(c, KEY_ID), string(c, COL_LANGUAGE_NAME), string(c, COL_LANGUAGE_CODE), string(c, COL_LANGUAGE_TAG),
                Boolean.valueOf(string(c, COL_APP_INTERFACE_ENABLED)), Boolean.valueOf(string(c, COL_APP_CONTENT_ENABLED)));
    }

    public static List<ApplicationLanguage> getAllLanguages(Context context) {
        // Ordered by the integer id, so the list follows primary key order.
        return list(context, "SELECT * FROM " + TABLE + " ORDER BY " + KEY_ID, ApplicationLanguageDao::language);
    }

    @Override
    public long store(Context context, ApplicationLanguage language) {
        // Uses the caller's context and keys the write on the id; the flags are stored as text
        // that language reads back with Boolean.valueOf.
        return insertOrUpdate(context, TABLE, values(KEY_ID, language.getId(), COL_LANGUAGE_NAME, language.getLanguageName(),
                COL_LANGUAGE_CODE, language.getLanguageCode(), COL_LANGUAGE_TAG, language.getLanguageTag(),
                COL_APP_INTERFACE_ENABLED, String.valueOf(language.getAppInterfaceEnabled()),
                COL_APP_CONTENT_ENABLED, String.valueOf(language.getAppContentEnabled())), KEY_ID);
    }
}
