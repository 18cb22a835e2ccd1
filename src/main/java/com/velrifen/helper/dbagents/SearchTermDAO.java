/*
 * Stores search terms, each tied to a content id, as the content sync delivers them, keyed on the
 * server _id. store inserts unknown ids and overwrites the term and content id of known ones;
 * queries over the terms are not offered here.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.SearchTerm;

import java.util.LinkedHashMap;

public class SearchTermDAO extends VelriFenDAO implements ContentSyncDelegate<SearchTerm> {

    public static final String TABLE = "table_search_term";
    public static final String COL_TERM = "term";
    public static final String COL_CONTENT_ID = "content_id";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_TERM, "TEXT", COL_CONTENT_ID, "TEXT");
    }

    @Override
    public long store(Context context, SearchTerm term) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, term.getId(), COL_TERM, term.getTerm(),
                COL_CONTENT_ID, term.getContentId()), KEY_ID);
    }
}
