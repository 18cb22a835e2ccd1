package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_form_submission.
 */
public class FormSubmissionDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_form_submission";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "form_id", "TEXT", "data", "TEXT", "created", "TEXT");
    }
}
