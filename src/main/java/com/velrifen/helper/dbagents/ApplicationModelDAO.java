/*
 * Saves and loads the application settings row, whose columns include hex-text key and IV values
 * and an annotations flag kept as Boolean text. Loading builds the model from the first row the
 * query returns and attaches every stored OIDC provider by calling ApplicationAuthProviderOidcDAO,
 * so that table is read together with this one. Storing and erasing touch only this table.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.models.ApplicationModel;

import java.util.LinkedHashMap;

public class ApplicationModelDAO extends VelriFenDAO {

    public static final String TABLE = "table_application";
    public static final String COL_LOGIN_BASIC_PROMPT = "login_basic_prompt";
    public static final String COL_LOGIN_PORTAL_NAME = "login_portal_name";
    public static final String COL_SHARE_ENCRYPT_KEY_HEX = "share_encrypt_key_hex";
    public static final String COL_SHARE_ENCRYPT_IV_HEX = "share_encrypt_iv_hex";
    public static final String COL_COMMS_ENTITY_NAME = "comms_entity_name";
    public static final String COL_ANNOTATIONS_ENABLED = "annotations_enabled";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        // Every value column is TEXT; the annotations flag is written as String.valueOf text and
        // parsed back on read.
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_LOGIN_BASIC_PROMPT, "TEXT", COL_LOGIN_PORTAL_NAME, "TEXT",
                COL_SHARE_ENCRYPT_KEY_HEX, "TEXT", COL_SHARE_ENCRYPT_IV_HEX, "TEXT", COL_COMMS_ENTITY_NAME, "TEXT",
                COL_ANNOTATIONS_ENABLED, "TEXT");
    }

    /**
     * The stored application with its stored OIDC providers, or null.
     */
    public static ApplicationModel getApplication(Context context) {
        // With no WHERE or ORDER BY, the row chosen is the first the database returns.
        // Boolean.parseBoolean makes a null or any text other than true (in any case) a false
        // flag.
        return first(context, "SELECT * FROM " + TABLE, c -> new ApplicationModel(string(c, KEY_ID), string(c, COL_LOGIN_BASIC_PROMPT),
                string(c, COL_LOGIN_PORTAL_NAME), string(c, COL_SHARE_ENCRYPT_KEY_HEX), string(c, COL_SHARE_ENCRYPT_IV_HEX),
                string(c, COL_COMMS_ENTITY_NAME), Boolean.parseBoolean(string(c, COL_ANNOTATIONS_ENABLED)),
                ApplicationAuthProviderOidcDAO.getAll(context)));
    }

    public static long store(Context context, ApplicationModel app) {
        // Writes only the application columns, keyed on the id; the model's providers are not
        // stored by this call.
        return insertOrUpdate(context, TABLE, values(KEY_ID, app.getId(), COL_LOGIN_BASIC_PROMPT, app.getLoginBasicPrompt(),
                COL_LOGIN_PORTAL_NAME, app.getLoginPortalName(), COL_SHARE_ENCRYPT_KEY_HEX, app.getShareEncryptKeyHex(),
                COL_SHARE_ENCRYPT_IV_HEX, app.getShareEncryptIVHex(), COL_COMMS_ENTITY_NAME, app.getCommsEntityName(),
                COL_ANNOTATIONS_ENABLED, String.valueOf(app.getAnnotationsEnabled())), KEY_ID);
    }

    public static void eraseAll(Context context) {
        // Removes only application rows; stored OIDC providers stay until
        // ApplicationAuthProviderOidcDAO.eraseAll runs.
        db(context).delete(TABLE, null, null);
    }
}
