package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_company.
 */
public class CompanyDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_company";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "name", "TEXT");
    }
}
