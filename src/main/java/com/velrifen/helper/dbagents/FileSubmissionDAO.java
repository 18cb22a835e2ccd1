package com.velrifen.helper.dbagents;

import java.util.LinkedHashMap;

/**
 * Table definition only; no code reads or writes table_file_submission.
 */
public class FileSubmissionDAO extends VelriFenDAO {

    @Override
    public String getTableName() {
        return "table_file_submission";
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", "file_path", "TEXT", "data", "TEXT", "created", "TEXT");
    }
}
