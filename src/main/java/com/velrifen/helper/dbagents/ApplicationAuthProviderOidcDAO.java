/*
 * Maps OIDC authentication provider records to and from one SQL table whose ten columns are all
 * TEXT, with the id as primary key. Every read goes through the shared provider cursor mapper,
 * which fills a fresh model from each column. store writes all columns through insertOrUpdate,
 * keyed on the id. getWithID and store use the application context held in HelperUtil, while
 * getAll and eraseAll take the caller's context.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.models.ApplicationAuthProviderOIDC;
import com.velrifen.helper.utilities.HelperUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class ApplicationAuthProviderOidcDAO extends VelriFenDAO {

    public static final String TABLE = "table_application_auth_provider_oidc";
    public static final String COL_READABLE_NAME = "readable_name";
    public static final String COL_ICON_BASE64 = "icon_base64";
    public static final String COL_CLIENT_ID = "client_id";
    public static final String COL_ISSUER = "issuer";
    public static final String COL_AUTHENTICATION_ENDPOINT = "authentication_endpoint";
    public static final String COL_TOKEN_ENDPOINT = "token_endpoint";
    public static final String COL_RESPONSE_MODE = "response_mode";
    public static final String COL_RESPONSE_TYPE = "response_type";
    public static final String COL_SCOPE = "scope";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        // Name and type pairs in column order; the id column is TEXT rather than INTEGER, so
        // provider ids are kept as strings.
        return fields(KEY_ID, "TEXT PRIMARY KEY", COL_READABLE_NAME, "TEXT", COL_ICON_BASE64, "TEXT", COL_CLIENT_ID, "TEXT",
                COL_ISSUER, "TEXT", COL_AUTHENTICATION_ENDPOINT, "TEXT", COL_TOKEN_ENDPOINT, "TEXT", COL_RESPONSE_MODE, "TEXT",
                COL_RESPONSE_TYPE, "TEXT", COL_SCOPE, "TEXT");
    }

    /**
     * Reads each column by name rather than position, so the column order of the SELECT does not
     * matter.
     */
    private static ApplicationAuthProviderOIDC provider(Cursor c) {
        ApplicationAuthProviderOIDC p = new ApplicationAuthProviderOIDC();
        p.setId(string(c, KEY_ID));
        p.setReadableName(string(c, COL_READABLE_NAME));
        p.setIconBase64(string(c, COL_ICON_BASE64));
        p.setClientID(string(c, COL_CLIENT_ID));
        p.setIssuer(string(c, COL_ISSUER));
        p.setAuthenticationEndpoint(string(c, COL_AUTHENTICATION_ENDPOINT));
        p.setTokenEndpoint(string(c, COL_TOKEN_ENDPOINT));
        p.setResponseMode(string(c, COL_RESPONSE_MODE));
        p.setResponseType(string(c, COL_RESPONSE_TYPE));
        p.setScope(string(c, COL_SCOPE));
        return p;
    }

    public static ApplicationAuthProviderOIDC getWithID(String id) {
        // The id goes to the ? placeholder instead of being concatenated into the query text.
        return first(HelperUtil.appContext, "SELECT * FROM " + TABLE + " WHERE " + KEY_ID + "=?", ApplicationAuthProviderOidcDAO::provider, id);
    }

    public static List<ApplicationAuthProviderOIDC> getAll(Context context) {
        // There is no ORDER BY, so the list follows whatever order the database returns rows in.
        return list(context, "SELECT * FROM " + TABLE, ApplicationAuthProviderOidcDAO::provider);
    }

    public long store(ApplicationAuthProviderOIDC p) {
        // An instance method, unlike the static readers, so callers need a DAO object. Every
        // column is written from the model, with the id as the key for insertOrUpdate.
        return insertOrUpdate(HelperUtil.appContext, TABLE, values(KEY_ID, p.getId(), COL_READABLE_NAME, p.getReadableName(),
                COL_ICON_BASE64, p.getIconBase64(), COL_CLIENT_ID, p.getClientID(), COL_ISSUER, p.getIssuer(),
                COL_AUTHENTICATION_ENDPOINT, p.getAuthenticationEndpoint(), COL_TOKEN_ENDPOINT, p.getTokenEndpoint(),
                COL_RESPONSE_MODE, p.getResponseMode(), COL_RESPONSE_TYPE, p.getResponseType(), COL_SCOPE, p.getScope()), KEY_ID);
    }

    public static void eraseAll(Context context) {
        // A null where clause and null arguments delete every row; the table itself stays.
        db(context).delete(TABLE, null, null);
    }
}
