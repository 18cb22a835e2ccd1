package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_product_tag.
 */
public class ProductTagDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_product_tag";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "product_id", "TEXT", "tag_id", "TEXT");
    }
}
