package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_profile.
 */
public class ProfileDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_profile";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "name", "TEXT", "email", "TEXT");
    }
}
