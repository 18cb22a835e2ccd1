package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_tag_group.
 */
public class TagGroupDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_tag_group";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "name", "TEXT");
    }
}
