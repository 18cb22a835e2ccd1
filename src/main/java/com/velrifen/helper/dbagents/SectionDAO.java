/*
 * Maps Section objects to rows of table_section and back. The constructor fills fieldTypes, which
 * VelriFenDatabaseHelper reads to build this table and to add columns to it. The two static
 * readers open the shared helper's readable database, query all thirteen columns and copy each
 * row's strings into a new Section. store goes the other way, putting every field into
 * ContentValues. The ContentSyncDelegate methods pass this table's name and key column to helpers
 * inherited from VelriFenDAO, and the class keeps no state beyond its column map.
 */
package com.velrifen.helper.dbagents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Section;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every column except _id is declared TEXT, so the order value and every is_ flag are stored and
 * read back as strings.
 */
public class SectionDAO extends VelriFenDAO implements ContentSyncDelegate<Section> {
    
    /**
     * getTableName returns this, so the helper's CREATE, DROP and ALTER statements and this
     * class's own queries all name the same table.
     */
    public static final String TABLE = "table_section";
    
    /**
     * Declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias: at most one row per id,
     * and the stored value must be an integer or text that converts to one.
     */
    public static final String KEY_ID = "_id";
    
    public static final String COL_SECTION_NAME = "name";
    
    public static final String COL_SECTION_DESC = "desc";
    
    public static final String COL_SELECTED = "selected";
    
    public static final String COL_APP_ID = "app_id";
    
    /**
     * The underscore keeps the name from clashing with the SQL keyword ORDER, which could not be
     * used unquoted as a column name.
     */
    public static final String COL_ORDER = "_order";
    
    public static final String COL_ASSOCIATED_OBJECT_ID = "associated_obj_id";
    
    public static final String COL_WEB_ADDRESS = "web_address";
    
    public static final String COL_IS_SPIN = "is_spin";
    
    public static final String COL_IS_EMAIL = "is_email";
    
    public static final String COL_IS_WEB = "is_web";
    
    public static final String COL_IS_MAP = "is_map";
    
    public static final String COL_IS_HIERARCHY = "is_hierarchy";
    
    @Override
    public String getTableName() {
        return TABLE;
    }
    
    /**
     * Insertion order here is the column order of the CREATE TABLE built by
     * VelriFenDatabaseHelper.prepareCreateQuery. The same map drives addMissingColumns on
     * upgrade. A new entry therefore reaches existing installs only if VERSION_NUMBER is raised
     * and an onUpgrade step calls addMissingColumns for SectionDAO.
     */
    public LinkedHashMap<String, String> fieldTypes = new LinkedHashMap<String, String>();
    
    /**
     * The insertion order here differs from the projection order in the queries below. That is
     * harmless because rows are read by column name, not by position.
     */
    public SectionDAO() {
        fieldTypes.put(KEY_ID, "INTEGER PRIMARY KEY");
        fieldTypes.put(COL_SECTION_NAME, "TEXT");
        fieldTypes.put(COL_SECTION_DESC, "TEXT");
        fieldTypes.put(COL_SELECTED, "TEXT");
        fieldTypes.put(COL_APP_ID, "TEXT");
        fieldTypes.put(COL_ORDER, "TEXT");
        fieldTypes.put(COL_ASSOCIATED_OBJECT_ID, "TEXT");
        fieldTypes.put(COL_WEB_ADDRESS, "TEXT");
        fieldTypes.put(COL_IS_HIERARCHY, "TEXT");
        fieldTypes.put(COL_IS_MAP, "TEXT");
        fieldTypes.put(COL_IS_WEB, "TEXT");
        fieldTypes.put(COL_IS_EMAIL, "TEXT");
        fieldTypes.put(COL_IS_SPIN, "TEXT");
    }
    
    /**
     * Returns the live map rather than a copy, so a caller that changes it changes the schema this
     * instance reports.
     */
    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fieldTypes;
    }
    
    /**
     * Reads the section whose _id equals id. If nothing matches, or the query throws, the list
     * stays empty and null is returned. The exception is only printed.
     */
    public static Section getSectionForID(Context context, String id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Section> sectionEntries = new ArrayList<Section>();
        try {
            // The database from the shared helper is left open after the read; only the cursor is
            // closed in finally.
            VelriFenDatabaseHelper velriFenDatabaseHelper = VelriFenDatabaseHelper.getInstance(context);
            db = velriFenDatabaseHelper.getReadableDatabase();
            
            // The id is bound through selectionArgs rather than spliced into the SQL. Because _id
            // is the primary key, at most one row matches, so the loop below runs once or not at
            // all. A null id makes the bind throw, which the catch turns into a null result.
            cursor = db.query(TABLE, new String[]{KEY_ID, COL_SECTION_NAME, COL_SECTION_DESC,
                    COL_SELECTED, COL_APP_ID, COL_ORDER, COL_ASSOCIATED_OBJECT_ID, COL_WEB_ADDRESS, COL_IS_EMAIL, COL_IS_HIERARCHY, COL_IS_WEB,
                    COL_IS_MAP, COL_IS_SPIN}, KEY_ID + "=?",
                    new String[]{id}, null, null, null, null);
            
            if (cursor.moveToFirst()) {
                do {
                    Section section = new Section();
                    // Each column is found by name and read with getString, so a NULL cell gives
                    // null in the Section and an integer _id comes back as its decimal text.
                    section.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    section.setSectionName(cursor.getString(cursor.getColumnIndex(COL_SECTION_NAME)));
                    section.setSectionDescription(cursor
                            .getString(cursor.getColumnIndex(COL_SECTION_DESC)));
                    section.setSelected(cursor.getString(cursor.getColumnIndex(COL_SELECTED)));
                    section.setApplicationId(cursor.getString(cursor.getColumnIndex(COL_APP_ID)));
                    section.setOrder(cursor.getString(cursor.getColumnIndex(COL_ORDER)));
                    section.setAssociatedObjectId(cursor.getString(cursor.getColumnIndex(COL_ASSOCIATED_OBJECT_ID)));
                    section.setWebAddress(cursor.getString(cursor.getColumnIndex(COL_WEB_ADDRESS)));
                    section.setIsSpin(cursor.getString(cursor.getColumnIndex(COL_IS_SPIN)));
                    section.setIsEmail(cursor.getString(cursor.getColumnIndex(COL_IS_EMAIL)));
                    section.setIsWeb(cursor.getString(cursor.getColumnIndex(COL_IS_WEB)));
                    section.setIsMap(cursor.getString(cursor.getColumnIndex(COL_IS_MAP)));
                    section.setIsHierarchy(cursor.getString(cursor.getColumnIndex(COL_IS_HIERARCHY)));
                    
                    sectionEntries.add(section);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            
        }
        return sectionEntries.isEmpty() ? null : sectionEntries.get(0);
    }
    
    /**
     * Returns a list and never null. With no orderBy, rows come in whatever order SQLite yields,
     * so the _order column is not applied here. If the query or a read throws, the rows copied
     * before the failure are still returned.
     */
    public static List<Section> getAllSections(Context context) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Section> sectionEntries = new ArrayList<Section>();
        try {
            VelriFenDatabaseHelper velriFenDatabaseHelper = VelriFenDatabaseHelper.getInstance(context);
            db = velriFenDatabaseHelper.getReadableDatabase();
            
            cursor = db.query(TABLE, new String[]{KEY_ID, COL_SECTION_NAME, COL_SECTION_DESC,
                    COL_SELECTED, COL_APP_ID, COL_ORDER, COL_ASSOCIATED_OBJECT_ID, COL_WEB_ADDRESS, COL_IS_EMAIL, COL_IS_HIERARCHY, COL_IS_WEB,
                    COL_IS_MAP, COL_IS_SPIN}, null,
                    null, null, null, null);
            
            if (cursor.moveToFirst()) {
                do {
                    Section section = new Section();
                    // The mapping is repeated from getSectionForID. A column added to fieldTypes
                    // is only read if it is added to both projections and both mapping blocks.
                    section.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    section.setSectionName(cursor.getString(cursor.getColumnIndex(COL_SECTION_NAME)));
                    section.setSectionDescription(cursor
                            .getString(cursor.getColumnIndex(COL_SECTION_DESC)));
                    section.setSelected(cursor.getString(cursor.getColumnIndex(COL_SELECTED)));
                    section.setApplicationId(cursor.getString(cursor.getColumnIndex(COL_APP_ID)));
                    section.setOrder(cursor.getString(cursor.getColumnIndex(COL_ORDER)));
                    section.setAssociatedObjectId(cursor.getString(cursor.getColumnIndex(COL_ASSOCIATED_OBJECT_ID)));
                    section.setWebAddress(cursor.getString(cursor.getColumnIndex(COL_WEB_ADDRESS)));
                    section.setIsSpin(cursor.getString(cursor.getColumnIndex(COL_IS_SPIN)));
                    section.setIsEmail(cursor.getString(cursor.getColumnIndex(COL_IS_EMAIL)));
                    section.setIsWeb(cursor.getString(cursor.getColumnIndex(COL_IS_WEB)));
                    section.setIsMap(cursor.getString(cursor.getColumnIndex(COL_IS_MAP)));
                    section.setIsHierarchy(cursor.getString(cursor.getColumnIndex(COL_IS_HIERARCHY)));
                    
                    sectionEntries.add(section);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            
        }
        return sectionEntries;
    }
    
    
    /**
     * Writes all thirteen columns from the Section, and a null getter value is stored as NULL. The
     * values go to the inherited insertOrUpdate with KEY_ID as the key column, and its long result
     * is returned unchanged.
     */
    @Override
    public long store(Context context, Section data) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, data.getId());
        values.put(COL_SECTION_NAME, data.getSectionName());
        values.put(COL_SECTION_DESC, data.getSectionDescription());
        values.put(COL_SELECTED, data.getSelected());
        values.put(COL_APP_ID, data.getApplicationId());
        values.put(COL_ORDER, data.getOrder());
        values.put(COL_ASSOCIATED_OBJECT_ID, data.getAssociatedObjectId());
        values.put(COL_WEB_ADDRESS, data.getWebAddress());
        values.put(COL_IS_HIERARCHY, data.getIsHierarchy());
        values.put(COL_IS_MAP, data.getIsMap());
        values.put(COL_IS_WEB, data.getIsWeb());
        values.put(COL_IS_EMAIL, data.getIsEmail());
        values.put(COL_IS_SPIN, data.getIsSpin());
        
        return insertOrUpdate(context, TABLE, values, KEY_ID);
    }
    
    /**
     * Lists every stored _id as a string through the inherited getColumnValues.
     */
    @Override
    public List<String> getListOfStoredIDs(Context context) {
        return getColumnValues(context, TABLE, KEY_ID);
    }
    
    /**
     * Passes this table, KEY_ID and the given id list to the inherited removeAllEntriesFromList.
     */
    @Override
    public void deleteEntriesFromList(Context context, List<String> idToDeleteList) {
        removeAllEntriesFromList(context, TABLE, KEY_ID, idToDeleteList);
    }
    
}
