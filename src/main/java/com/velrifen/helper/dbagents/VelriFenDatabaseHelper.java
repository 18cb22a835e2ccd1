/*
 * Opens the app's SQLite database through one shared helper and builds each table's DDL from its
 * DAO's column map. getInstance creates the helper once on the application context. The framework
 * calls onCreate for a new file, which creates every table in getAllDAOlist. It calls onUpgrade
 * when the stored version is lower; databases older than 6 are dropped and rebuilt, and then each
 * versioned step the old version falls below runs in order. Those steps create new tables with
 * createTables and widen existing ones with addMissingColumns.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velrifen.helper.utilities.HelperUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide SQLiteOpenHelper for database_velrifen. The schema comes from each DAO's
 * getFieldTypes, both when creating tables on a fresh install and when adding columns on upgrade.
 */
public class VelriFenDatabaseHelper extends SQLiteOpenHelper {
    
    Context context;
    private static final String DATABASE_NAME = "database_velrifen";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A lower stored version
     * runs onUpgrade with that value as oldVersion. A higher one reaches onDowngrade, which this
     * class does not override, so the framework default throws.
     */
    private static final int VERSION_NUMBER = 30;
    private static final int DATABASE_VERSION_ADD_TRANSLATION_MODEL = 21;
    /**
     * Each threshold from here on gates one step in onUpgrade, and the step runs when oldVersion
     * is below it. A database at 22 runs all eight steps, while one at 29 runs only the
     * file-submission step.
     */
    private static final int DATABASE_VERSION_ADD_IMAGE_URL_FOR_HIERARCHY = 23;
    private static final int DATABASE_VERSION_ADD_CONTENT_FILE_LANGUAGES = 24;
    private static final int DATABASE_VERSION_ADD_WEB_SECTION = 25;
    private static final int DATABASE_VERSION_ADD_FORM_SUBMISSION_MODEL = 26;
    private static final int DATABASE_VERSION_ADD_PRODUCT_TAGS_MODEL = 27;
    private static final int DATABASE_VERSION_ADD_CONTENT_FILE_OPEN_EXTERNAL = 28;
    private static final int DATABASE_VERSION_ADD_WEB_ADDRESS_TO_SECTION = 29;
    private static final int DATABASE_VERSION_ADD_FILE_SUBMISSION_TABLE = 30;
    
    private static VelriFenDatabaseHelper sInstance;
    
    /**
     * synchronized so that two threads making the first call at the same time cannot each build a
     * helper.
     */
    public static synchronized VelriFenDatabaseHelper getInstance(Context context) {
        
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new VelriFenDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }
    
    /**
     * Private, so getInstance is the only way to get a helper. The null factory selects the
     * default cursor type.
     */
    private VelriFenDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION_NUMBER);
        this.context = context;
        
    }
    
    /**
     * Uses the current column maps, so a new install already has every column and runs none of the
     * onUpgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        createTables(database, getAllDAOlist());
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("SSDBHelper", "OnUpgrade() oldVersion:" + oldVersion + " new version:" + newVersion);
        
        /**
         * This part is for safe upgrades:
         * very old databases are dropped and recreated.
         */
        
        if (oldVersion >= 6 && newVersion > 6) {
            // no update needed
        } else {
            // Reached when oldVersion is below 6. From 5, every table is dropped and rebuilt, and
            // then every later step still runs because 5 is below each threshold. Their
            // createTables calls fail on existing tables inside createTables' own catch, and their
            // addMissingColumns calls find each column present and only log.
            try {
                dropTables(db, getAllDAOlist());
                onCreate(db);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * This part below is for constant update.
         * i.e. no erasing db at all
         */
        
        // version 7, add tag tables
        if (newVersion >= 7 && oldVersion < 7) {
            Log.d("DB UPDATE", "For version 7");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new TagDAO());
            table_list.add(new TagGroupDAO());
            table_list.add(new ContentFileTagDAO());
            
            // createTables stops at the first failed CREATE, so if the tag table already exists
            // the other two are not attempted.
            createTables(db, table_list);
            
            HelperUtil.setFreshInstallationRequired();
            
        }
        
        // version 8, add Analytics table
        if (newVersion >= 8 && oldVersion < 8) {
            Log.d("DB UPDATE", "For version 8");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new HomebrewAnalyticsEntryDAO());
            
            createTables(db, table_list);
            
        }
        // version 9, force fresh installation, for db data update
        if (newVersion >= 9 && oldVersion < 9) {
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 10, add MobileMessageDAO
        if (newVersion >= 10 && oldVersion < 10) {
            Log.d("DB UPDATE", "For version 10. Message table");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            table_list.add(new MobileMessageDAO());
            createTables(db, table_list);
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 12, add application fields
        if (newVersion >= 12 && oldVersion < 12) {
            Log.d("DB UPDATE", "For version 12, add application fields");
            // addMissingColumns applies the DAO's current map, not the columns of version 12. This
            // call therefore adds every listed ApplicationModelDAO column, and the later calls at
            // 13, 16, 19, 21 and 25 find them present and skip them.
            addMissingColumns(db, new ApplicationModelDAO());
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 13, add SearchTermDAO
        if (newVersion >= 13 && oldVersion < 13) {
            
            Log.d("DB UPDATE", "For version 13. SearchTerm table");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            table_list.add(new SearchTermDAO());
            createTables(db, table_list);
            
            addMissingColumns(db, new ApplicationModelDAO());
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 14, add DisplayName and ButtonTitle to Room
        if (newVersion >= 14 && oldVersion < 14) {
            
            Log.d("DB UPDATE", "For version 14. Updated Room table with display name & button title");
            
            addMissingColumns(db, new RoomDAO());
            addMissingColumns(db, new ContentFileDAO());
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 15, add Unsearchable to File
        if (newVersion >= 15 && oldVersion < 15) {
            
            Log.d("DB UPDATE", "For version 15. Updated ContentFile table with unsearchable");
            
            addMissingColumns(db, new ContentFileDAO());
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 16, add comm_app_name and comm_entity_name to the application table
        if (newVersion >= 16 && oldVersion < 16) {
            
            Log.d("DB UPDATE", "For version 16. Updated Application table with comm_app_name and comm_entity_name");
            
            addMissingColumns(db, new ApplicationModelDAO());
            
            HelperUtil.setFreshInstallationRequired();
        }
        
        // version 17, add ApplicationAuthProviderOidcDAO.
        if (newVersion >= 17 && oldVersion < 17) {
            
            Log.d("DB UPDATE", "For version 17. add table_application_auth_provider_oidc table");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            table_list.add(new ApplicationAuthProviderOidcDAO());
            createTables(db, table_list);
        }
        
        // version 18, add order column to ContentCategoryDAO
        if (newVersion >= 18 && oldVersion < 18) {
            
            Log.d("DB UPDATE", "For version 18. Updated ContentCategoryDAO with order column");
            
            addMissingColumns(db, new ContentCategoryDAO());
            
        }
        
        // version 19. Added 3 new columns to ContentFileDAO (thumbnail,
        // thumbnail_file_name & thumb_need_refresh),
        // and ApplicationModelDAG (thumbnailEnabled).
        if (newVersion >= 19 && oldVersion < 19) {
            
            Log.d("DB UPDATE", "For version 19. Added new columns to ContentFileDAO (thumbnail, thumbnail_file_name & thumb_need_refresh) and ApplicationModelDAG (thumbnailEnabled).");
            
            addMissingColumns(db, new ContentFileDAO());
            addMissingColumns(db, new ApplicationModelDAO());
            
            HelperUtil.setFreshInstallationRequired();
            
        }
        
        // version 20, add translation and application language tables
        if (newVersion >= 20 && oldVersion < 20) {
            
            Log.d("DB UPDATE", "For version 20. Updated TranslationDao with order column");
            
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new TranslationDAO());
            table_list.add(new ApplicationLanguageDao());
            
            // If these tables already exist, createTables fails on the first one, and the two
            // addMissingColumns calls bring the existing tables up to their current maps. On newly
            // created tables they find every column present.
            createTables(db, table_list);
            
            addMissingColumns(db, new TranslationDAO());
            addMissingColumns(db, new ApplicationLanguageDao());
            
        }
        
        // version 21, add missing columns to all existing tables
        if (newVersion >= 21 && oldVersion < 21) {
            
            Log.d("DB UPDATE", "For version 21. Updated ApplicationModelDAO with order column");
            
            // Brings every table that exists by this version up to its current map. DAOs first
            // created in later steps are not listed, because their own createTables call builds
            // them with all current columns.
            addMissingColumns(db, new ApplicationAuthProviderOidcDAO());
            addMissingColumns(db, new ApplicationLanguageDao());
            addMissingColumns(db, new ApplicationModelDAO());
            addMissingColumns(db, new CompanyDAO());
            addMissingColumns(db, new ContentCategoryDAO());
            addMissingColumns(db, new ContentFileCategoryDAO());
            addMissingColumns(db, new ContentFileDAO());
            addMissingColumns(db, new ContentFileTagDAO());
            addMissingColumns(db, new ContentProductDAO());
            addMissingColumns(db, new HierarchyDAO());
            addMissingColumns(db, new HierarchyProductDAO());
            addMissingColumns(db, new HomebrewAnalyticsEntryDAO());
            addMissingColumns(db, new MobileMessageDAO());
            addMissingColumns(db, new ProductDAO());
            addMissingColumns(db, new ProductRoomDAO());
            addMissingColumns(db, new ProfileDAO());
            addMissingColumns(db, new RoomDAO());
            addMissingColumns(db, new SearchTermDAO());
            addMissingColumns(db, new SectionDAO());
            addMissingColumns(db, new TagDAO());
            addMissingColumns(db, new TagGroupDAO());
            addMissingColumns(db, new TranslationDAO());
            
        }
        
        // From here each step tests only oldVersion. newVersion is the VERSION_NUMBER given to the
        // constructor, which is not below any threshold used here.
        if (oldVersion < DATABASE_VERSION_ADD_IMAGE_URL_FOR_HIERARCHY) {
            addMissingColumns(db, new HierarchyDAO());
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_CONTENT_FILE_LANGUAGES) {
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            addMissingColumns(db, new ApplicationLanguageDao());
            
            table_list.add(new ContentFileLanguageDao());
            
            createTables(db, table_list);
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_WEB_SECTION) {
            addMissingColumns(db, new ApplicationModelDAO());
            // A database older than 25 also runs the SectionDAO step at 29. That second call finds
            // every column of the current map present and only logs skips.
            addMissingColumns(db, new SectionDAO());
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_FORM_SUBMISSION_MODEL) {
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new FormSubmissionDAO());
            
            createTables(db, table_list);
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_PRODUCT_TAGS_MODEL) {
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new ProductTagDAO());
            
            createTables(db, table_list);
            HelperUtil.setFreshInstallationRequired();
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_CONTENT_FILE_OPEN_EXTERNAL) {
            Log.d("DB UPDATE", "add open_external flag to table_content_file");
            
            addMissingColumns(db, new ContentFileDAO());
            HelperUtil.setFreshInstallationRequired();
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_WEB_ADDRESS_TO_SECTION) {
            addMissingColumns(db, new SectionDAO());
        }
        
        if (oldVersion < DATABASE_VERSION_ADD_FILE_SUBMISSION_TABLE) {
            List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
            
            table_list.add(new FileSubmissionDAO());
            
            createTables(db, table_list);
        }
        
        // This always holds inside onUpgrade, since the framework calls it only for a lower stored
        // version. Every upgrade therefore ends by requiring a fresh installation, whichever steps
        // ran.
        if (oldVersion < newVersion) {
            HelperUtil.setFreshInstallationRequired();
        }
    }
    
    /**
     * Each DROP runs in its own try. A table that does not exist, which a DROP without IF EXISTS
     * rejects, only prints a trace, and the remaining tables are still dropped.
     */
    private void dropTables(SQLiteDatabase db, List<VelriFenDAO> tableList) {
        Log.d("SSDBHelper", "DropTables() number of tables:" + tableList.size());
        for (int i = 0; i < tableList.size(); i++) {
            
            try {
                db.execSQL(prepareDropQuery(tableList.get(i)));
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    private String prepareDropQuery(VelriFenDAO table) {
        return "DROP TABLE " + table.getTableName();
    }
    
    /**
     * A single try wraps the loop. The first failing CREATE, for example on a table that already
     * exists, ends the loop and leaves the rest of the list uncreated, and the error is only
     * printed.
     */
    public void createTables(SQLiteDatabase db, List<VelriFenDAO> table_list) {
        
        try {
            Log.d("SSDBHelper", "createTables() number of tables:" + table_list.size());
            for (int i = 0; i < table_list.size(); i++) {
                db.execSQL(prepareCreateQuery(table_list.get(i)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Walks the DAO's map in insertion order and adds each absent column with ALTER TABLE ADD and
     * its declared type. Existing rows get NULL there, since no default is given. Entries that
     * isForeignKey reports are skipped. SQLite cannot add PRIMARY KEY or UNIQUE columns this way,
     * and any SQLException ends the walk, so later entries are not added.
     */
    public void addMissingColumns(SQLiteDatabase db, VelriFenDAO table) {
        try {
            Log.d("SSDBHelper", "addMissingColumns() for :" + table.getClass().getName());
            
            Iterator<Map.Entry<String, String>> it = table.getFieldTypes()
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                
                if (!table.isForeignKey(pairs.getKey())
                        && !existsColumnInTable(db, table.getTableName(), pairs.getKey())) {
                    db.execSQL("ALTER TABLE " + table.getTableName() + " ADD " + pairs.getKey() + " " + pairs.getValue());
                    Log.d("SSDBHelper", "Added column " + pairs.getKey() + " to " + table.getTableName());
                } else {
                    Log.d("SSDBHelper", "Skipping existing column " + pairs.getKey() + " in " + table.getTableName());
                    
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * LIMIT 0 returns no rows but still yields a cursor carrying the table's column names, and
     * getColumnIndex gives -1 for a name not among them. Any exception, such as a missing table,
     * is swallowed and reported as false, and the ALTER that follows then fails inside
     * addMissingColumns.
     */
    private boolean existsColumnInTable(SQLiteDatabase db,
                                        String tableToCheck, String columnToCheck) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableToCheck
                    + " LIMIT 0", null);
            int columnIndex = cursor.getColumnIndex(columnToCheck);
            if (columnIndex != -1) {
                return true;
            }
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }
    
    
    /**
     * Joins the entries in insertion order as name, space and type, separated by commas. For
     * example, {_id: INTEGER PRIMARY KEY, name: TEXT} gives CREATE TABLE table_section(_id INTEGER
     * PRIMARY KEY,name TEXT). Without IF NOT EXISTS it throws on an existing table, and an empty
     * map leaves the parenthesis unclosed.
     */
    public String prepareCreateQuery(VelriFenDAO table) {
        
        String create_query = "CREATE TABLE " + table.getTableName() + "(";
        LinkedHashMap<String, String> fields = table.getFieldTypes();
        
        Iterator<Map.Entry<String, String>> it = fields.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            
            create_query += pairs.getKey() + " " + pairs.getValue();
            
            if (it.hasNext())
                create_query += ",";
            else
                create_query += ")";
        }
        
        Log.d("Create table Query:", create_query);
        return create_query;
        
    }
    
    /**
     * Builds fresh DAO instances on each call. onCreate and the pre-6 rebuild both use it, so a
     * DAO left out of this list gets no table on a new install. Because createTables stops at its
     * first failure, list order also decides which tables a failed CREATE leaves out.
     */
    public List<VelriFenDAO> getAllDAOlist() {
        
        List<VelriFenDAO> table_list = new ArrayList<VelriFenDAO>();
        
        table_list.add(new ApplicationModelDAO());
        table_list.add(new ApplicationAuthProviderOidcDAO());
        table_list.add(new CompanyDAO());
        table_list.add(new ContentCategoryDAO());
        table_list.add(new ContentFileCategoryDAO());
        table_list.add(new ContentFileDAO());
        table_list.add(new ContentProductDAO());
        table_list.add(new HierarchyDAO());
        table_list.add(new HierarchyProductDAO());
        table_list.add(new ProductDAO());
        table_list.add(new ProductRoomDAO());
        table_list.add(new ProfileDAO());
        table_list.add(new RoomDAO());
        table_list.add(new SectionDAO());
        table_list.add(new TagDAO());
        table_list.add(new TagGroupDAO());
        table_list.add(new ContentFileTagDAO());
        table_list.add(new HomebrewAnalyticsEntryDAO());
        table_list.add(new MobileMessageDAO());
        table_list.add(new SearchTermDAO());
        table_list.add(new TranslationDAO());
        table_list.add(new ApplicationLanguageDao());
        table_list.add(new ContentFileLanguageDao());
        table_list.add(new FormSubmissionDAO());
        table_list.add(new ProductTagDAO());
        table_list.add(new FileSubmissionDAO());
        
        return table_list;
        
    }
    
}
