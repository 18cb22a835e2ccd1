/*
 * Reads and writes content-file records in a SQLite table reached through VelriFenDatabaseHelper,
 * and implements ContentSyncDelegate for that table. store turns each ContentFile into a row and
 * sets two string flags, need_update and thumb_need_refresh, to "TRUE" when the full path or the
 * thumbnail is non-empty. getDownloadableItems later reads only rows with those flags set to
 * "TRUE" and wraps each path in an S3Item that names the row id and the flag column. Every read
 * except getDownloadableItems turns rows into ContentFile objects by column name, with the same
 * field order as contentFileWithCursor.
 */
package com.velrifen.helper.dbagents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.utilities.S3Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Table access is through static helpers and delegate methods; the only instance state is the
 * column map built by the constructor.
 */
public class ContentFileDAO extends VelriFenDAO implements ContentSyncDelegate<ContentFile> {

    public static final String TABLE = "table_content_file";
    public static final String KEY_ID = "_id";
    public static final String COL_READABLE_NAME = "readable_name";
    public static final String COL_FILE_NAME = "file_name";
    public static final String COL_PRODUCT_PARENT_ID = "product_parent_id";
    public static final String COL_CATEGORIES = "categories";
    public static final String COL_FULL_PATH = "full_path";
    public static final String COL_FILE_TYPE = "file_type";
    public static final String COL_THUMBNAIL = "thumbnail";
    public static final String COL_THUMBNAIL_FILE_NAME = "thumbnail_file_name";
    public static final String COL_DOES_THUMB_NEED_REFRESH = "thumb_need_refresh";
    public static final String COL_UPDATED = "updated";
    public static final String COL_STATUS = "status";
    public static final String COL_SHARABLE = "sharable";
    public static final String COL_TYPE = "type";
    public static final String COL_NEED_UPDATE = "need_update";
    public static final String COL_APP_ID = "app_id";
    public static final String COL_OPEN_EXTERNAL = "open_external";
    public static final String COL_LINK_PATH = "link_path";
    public static final String COL_UNSEARCHABLE = "unsearchable";

    /**
     * Column name to SQL type, kept in insertion order so the column order is stable when
     * getFieldTypes returns it. Every column except _id is TEXT, so flags, timestamps and ids
     * other than the key are stored as strings.
     */
    public LinkedHashMap<String, String> fieldTypes;

    public ContentFileDAO() {
        fieldTypes = new LinkedHashMap<>();
        fieldTypes.put(KEY_ID, "INTEGER PRIMARY KEY");
        fieldTypes.put(COL_READABLE_NAME, "TEXT");
        fieldTypes.put(COL_FILE_NAME, "TEXT");
        fieldTypes.put(COL_PRODUCT_PARENT_ID, "TEXT");
        fieldTypes.put(COL_CATEGORIES, "TEXT");
        fieldTypes.put(COL_FULL_PATH, "TEXT");
        fieldTypes.put(COL_FILE_TYPE, "TEXT");
        fieldTypes.put(COL_THUMBNAIL, "TEXT");
        fieldTypes.put(COL_THUMBNAIL_FILE_NAME, "TEXT");
        fieldTypes.put(COL_DOES_THUMB_NEED_REFRESH, "TEXT");
        fieldTypes.put(COL_UPDATED, "TEXT");
        fieldTypes.put(COL_STATUS, "TEXT");
        fieldTypes.put(COL_SHARABLE, "TEXT");
        fieldTypes.put(COL_TYPE, "TEXT");
        fieldTypes.put(COL_NEED_UPDATE, "TEXT");
        fieldTypes.put(COL_APP_ID, "TEXT");
        fieldTypes.put(COL_OPEN_EXTERNAL, "TEXT");
        fieldTypes.put(COL_LINK_PATH, "TEXT");
        fieldTypes.put(COL_UNSEARCHABLE, "TEXT");
    }

    // Every contentFile has URL of its file and thumbnail
    public static List<S3Item> getDownloadableItems(Context context) {
        // Stays null only if an exception is thrown before the list is created; a later exception
        // returns the items collected so far.
        List<S3Item> retVal = null;
        Cursor cursorThumb = null;
        Cursor cursor = null;

        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            retVal = new ArrayList<S3Item>();

            // First pass: thumbnails. It matches the exact string "TRUE", which is the value store
            // writes.
            cursorThumb = db.query(TABLE,
                    new String[]{KEY_ID, COL_THUMBNAIL, COL_UPDATED}, COL_DOES_THUMB_NEED_REFRESH + "=?",
                    new String[]{"TRUE"}, null, null, null, null);
            if (cursorThumb == null)
                Log.d("Cursor is", "null");
            else if (cursorThumb.getCount() == 0)
                Log.d("CursorThumb has", "0 rows");
            else if (cursorThumb.getCount() > 0) {
                Log.d("CursorTHumb has", cursorThumb.getCount() + " rows");
                // looping through all rows and adding to list
                if (cursorThumb.moveToFirst()) {
                    do {
                        // Skips rows with a null or empty thumbnail. A continue inside do-while
                        // jumps to the while condition, so moveToNext still runs and the loop
                        // advances.
                        if (cursorThumb.getString(1) == null || cursorThumb.getString(1).length() == 0)
                            continue;
                        // Keeps a thumbnail only when S3Item.getSlashIndices returns more than
                        // three entries for it. The S3Item gets the table, the row id, the path,
                        // the key column, the flag column for that row and the updated value.
                        if (S3Item.getSlashIndices(cursorThumb.getString(1)).size() > 3) {
                            // getLong reads the TEXT updated column as a number; SQLite converts
                            // numeric text when it is read this way.
                            retVal.add(new S3Item(TABLE, cursorThumb.getString(0), cursorThumb.getString(1),
                                    KEY_ID, COL_DOES_THUMB_NEED_REFRESH, cursorThumb.getLong(2)));
                        }

                    } while (cursorThumb.moveToNext());
                }
            } else
                Log.d("Cursor did not match", " condition");
            // Closed before the cursor variable for the second query is filled; the finally block
            // checks isClosed so it does not close this cursor a second time.
            if (cursorThumb != null)
                cursorThumb.close();


            // query depends on if update is needed and if full path is not empty
            cursor = db.query(TABLE,
                    new String[]{KEY_ID, COL_FULL_PATH, COL_UPDATED, COL_PRODUCT_PARENT_ID}, COL_NEED_UPDATE + "=? AND NOT " + COL_FULL_PATH + " = ''",
                    new String[]{"TRUE"}, null, null, null, null);
            if (cursor == null)
                Log.d("Cursor is", "null");
            else if (cursor.getCount() == 0)
                Log.d("Cursor has", "0 rows");
            else if (cursor.getCount() > 0) {
                Log.d("Cursor file has", cursor.getCount() + " rows");

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        // No null check is needed here, because the WHERE clause has already
                        // removed null and empty paths.
                        if (S3Item.getSlashIndices(cursor.getString(1)).size() > 3) {
                            retVal.add(new S3Item(TABLE, cursor.getString(0), cursor.getString(1),
                                    KEY_ID, COL_NEED_UPDATE, cursor.getLong(2)));
                        }

                    } while (cursor.moveToNext());
                }
            } else
                Log.d("Cursor did not match", " condition");

        } catch (Exception e) {
            // Errors are only printed; the caller gets whatever list exists at that point, or
            // null.
            e.printStackTrace();
        } finally {
            if (cursorThumb != null && !cursorThumb.isClosed())
                cursorThumb.close();
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return retVal;
    }

    public static ContentFile getContentFileForID(Context context, String fileID) {
        ContentFile retValue = null;
        Cursor cursor = null;

        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Requests 17 of the 19 columns. The two flag columns are left out because ContentFile
            // does not take them.
            cursor = db.query(TABLE, new String[]{KEY_ID, COL_READABLE_NAME, COL_FILE_NAME, COL_PRODUCT_PARENT_ID, COL_CATEGORIES, COL_FULL_PATH, COL_UPDATED,
                            COL_FILE_TYPE, COL_THUMBNAIL, COL_THUMBNAIL_FILE_NAME, COL_STATUS, COL_SHARABLE, COL_TYPE, COL_APP_ID, COL_OPEN_EXTERNAL, COL_LINK_PATH, COL_UNSEARCHABLE},
                    KEY_ID + "=?", new String[]{fileID}, null, null, null);
            // Only the first matching row is used. The method returns null when no row has this id
            // or when the query throws.
            if (cursor.moveToFirst()) {
                // Same argument order as contentFileWithCursor: thumbnail file name, app id and
                // open-external come first, and the readable name comes fourth.
                retValue = new ContentFile(
                        cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL_FILE_NAME)),
                        cursor.getString(cursor.getColumnIndex(COL_APP_ID)),
                        cursor.getString(cursor.getColumnIndex(COL_OPEN_EXTERNAL)),
                        cursor.getString(cursor.getColumnIndex(COL_READABLE_NAME)),
                        cursor.getString(cursor.getColumnIndex(COL_FILE_NAME)),
                        cursor.getString(cursor.getColumnIndex(COL_PRODUCT_PARENT_ID)),
                        cursor.getString(cursor.getColumnIndex(COL_FULL_PATH)),
                        cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL)),
                        cursor.getString(cursor.getColumnIndex(COL_UPDATED)),
                        cursor.getString(cursor.getColumnIndex(COL_STATUS)),
                        cursor.getString(cursor.getColumnIndex(COL_SHARABLE)),
                        cursor.getString(cursor.getColumnIndex(COL_FILE_TYPE)),
                        cursor.getString(cursor.getColumnIndex(COL_UNSEARCHABLE)),
                        cursor.getString(cursor.getColumnIndex(COL_CATEGORIES)),
                        cursor.getString(cursor.getColumnIndex(COL_TYPE)),
                        cursor.getString(cursor.getColumnIndex(COL_LINK_PATH))
                );
                retValue.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return retValue;
    }

    public static List<ContentFile> getContentFilesByLastUpdated(Context context, int limit) {
        Cursor cursor = null;
        List<ContentFile> listToReturn = new ArrayList<>();
        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The selection matches every row that has an id. Rows are ordered by updated
            // descending, capped at limit. Because updated is TEXT, the sort is a string
            // comparison: "900" ranks above "1000", while timestamps of equal length sort by time.
            cursor = db.query(TABLE, new String[]{KEY_ID, COL_READABLE_NAME, COL_FILE_NAME, COL_PRODUCT_PARENT_ID, COL_CATEGORIES, COL_FULL_PATH, COL_UPDATED,
                            COL_FILE_TYPE, COL_THUMBNAIL, COL_THUMBNAIL_FILE_NAME, COL_STATUS, COL_SHARABLE, COL_TYPE, COL_APP_ID, COL_OPEN_EXTERNAL, COL_LINK_PATH, COL_UNSEARCHABLE},
                    KEY_ID + " NOT NULL ", null, null, null, COL_UPDATED + " DESC", String.valueOf(limit));

            // moveToNext on a fresh cursor moves to the first row, so no moveToFirst is needed. An
            // empty result gives an empty list.
            while (cursor.moveToNext()) {
                listToReturn.add(contentFileWithCursor(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return listToReturn;
    }

    public static List<ContentFile> getContentFileForIDs(Context context, List<String> fileIDs) {
        Cursor cursor = null;
        List<ContentFile> listToReturn = new ArrayList<>();
        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The ids are joined with commas and written straight into the IN clause rather than
            // bound, so ["12","15"] becomes "_id IN (12,15)".
            String IDsList = TextUtils.join(",", fileIDs);

            cursor = db.query(TABLE, new String[]{KEY_ID, COL_READABLE_NAME, COL_FILE_NAME, COL_PRODUCT_PARENT_ID, COL_CATEGORIES, COL_FULL_PATH, COL_UPDATED,
                            COL_FILE_TYPE, COL_THUMBNAIL, COL_THUMBNAIL_FILE_NAME, COL_STATUS, COL_SHARABLE, COL_TYPE, COL_APP_ID, COL_OPEN_EXTERNAL, COL_LINK_PATH, COL_UNSEARCHABLE},
                    KEY_ID + " IN (" + IDsList + ")", null, null, null, null);

            // Rows come back in whatever order SQLite returns, not in the order of fileIDs. Ids
            // that have no row are simply absent.
            while (cursor.moveToNext()) {
                listToReturn.add(contentFileWithCursor(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return listToReturn;
    }

    /**
     * Maps the row the cursor is on. The cursor must already be positioned on a row and must
     * contain all 17 columns named here, because each value is looked up by column name.
     */
    public static ContentFile contentFileWithCursor(Cursor cursor) {
        ContentFile retValue = new ContentFile(
                cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL_FILE_NAME)),
                cursor.getString(cursor.getColumnIndex(COL_APP_ID)),
                cursor.getString(cursor.getColumnIndex(COL_OPEN_EXTERNAL)),
                cursor.getString(cursor.getColumnIndex(COL_READABLE_NAME)),
                cursor.getString(cursor.getColumnIndex(COL_FILE_NAME)),
                cursor.getString(cursor.getColumnIndex(COL_PRODUCT_PARENT_ID)),
                cursor.getString(cursor.getColumnIndex(COL_FULL_PATH)),
                cursor.getString(cursor.getColumnIndex(COL_THUMBNAIL)),
                cursor.getString(cursor.getColumnIndex(COL_UPDATED)),
                cursor.getString(cursor.getColumnIndex(COL_STATUS)),
                cursor.getString(cursor.getColumnIndex(COL_SHARABLE)),
                cursor.getString(cursor.getColumnIndex(COL_FILE_TYPE)),
                cursor.getString(cursor.getColumnIndex(COL_UNSEARCHABLE)),
                cursor.getString(cursor.getColumnIndex(COL_CATEGORIES)),
                cursor.getString(cursor.getColumnIndex(COL_TYPE)),
                cursor.getString(cursor.getColumnIndex(COL_LINK_PATH))
        );
        retValue.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
        return retValue;
    }

    /**
     * query is a selection string with exactly one ? placeholder, and filter is bound to it. For
     * example, "readable_name LIKE ?" with "%abc%". The result is capped at 250 rows.
     */
    public static List<ContentFile> getContentFileWithQuery(Context context, String query, String filter) {
        List<ContentFile> retList = new ArrayList<>();
        Cursor cursor = null;
        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            cursor = db.query(TABLE,
                    new String[]{KEY_ID, COL_READABLE_NAME, COL_FILE_NAME, COL_PRODUCT_PARENT_ID, COL_CATEGORIES, COL_FULL_PATH, COL_UPDATED,
                            COL_FILE_TYPE, COL_THUMBNAIL, COL_THUMBNAIL_FILE_NAME, COL_STATUS, COL_SHARABLE, COL_TYPE, COL_APP_ID, COL_OPEN_EXTERNAL, COL_LINK_PATH, COL_UNSEARCHABLE},
                    query, new String[]{filter}, null, null, null, (250) + "");

            // An empty result or an exception gives an empty list, or the rows read before the
            // failure.
            while (cursor.moveToNext()) {
                retList.add(contentFileWithCursor(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return retList;
    }

    /**
     * Keeps the input order and one id per file, including duplicates and null ids.
     */
    public static List<String> fileIds(List<ContentFile> contentFiles) {
        List<String> retList = new ArrayList<>();

        for (ContentFile file : contentFiles) {
            retList.add(file.getId());
        }

        return retList;
    }

// Implementing delegate

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fieldTypes;
    }

    @Override
    public long store(Context context, ContentFile file) {
        // Holds the result of whichever of insert or update runs.
        long rowID = 0;
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, file.getId());
        initialValues.put(COL_READABLE_NAME, file.getReadableName());
        initialValues.put(COL_FILE_NAME, file.getFileName());
        initialValues.put(COL_PRODUCT_PARENT_ID, file.getProductParentIDs());
        initialValues.put(COL_CATEGORIES, file.getCategories());
        initialValues.put(COL_FULL_PATH, file.getFullPath());
        initialValues.put(COL_UPDATED, file.getUpdated());
        initialValues.put(COL_FILE_TYPE, file.getFileType());
        initialValues.put(COL_THUMBNAIL, file.getThumbnail());
        initialValues.put(COL_THUMBNAIL_FILE_NAME, file.getThumbnailFileName());
        initialValues.put(COL_STATUS, file.getStatus());
        initialValues.put(COL_SHARABLE, file.getSharable());
        initialValues.put(COL_TYPE, file.getType());
        initialValues.put(COL_APP_ID, file.getApplicationId());
        initialValues.put(COL_OPEN_EXTERNAL, file.getOpenExternal());
        initialValues.put(COL_LINK_PATH, file.getLinkPath());
        initialValues.put(COL_UNSEARCHABLE, file.getUnsearchable());


        // A non-empty full path marks the file body as needing download. getDownloadableItems
        // selects rows on this flag.
        if (file.getFullPath() == null || file.getFullPath().length() == 0)
            initialValues.put(COL_NEED_UPDATE, "FALSE");
        else
            initialValues.put(COL_NEED_UPDATE, "TRUE");

        // Same rule for the thumbnail: a non-empty thumbnail URL sets the refresh flag to "TRUE".
        if (file.getThumbnail() == null || file.getThumbnail().length() == 0)
            initialValues.put(COL_DOES_THUMB_NEED_REFRESH, "FALSE");
        else
            initialValues.put(COL_DOES_THUMB_NEED_REFRESH, "TRUE");
        // Overwrites the file_type value put earlier, but only when it is null, using the value
        // from getExtension.
        if (file.getFileType() == null)
            initialValues.put(COL_FILE_TYPE, file.getExtension());

        // If entry already exist than update it, otherwise insert
        if (isEntryAlreadyExist(context, TABLE, KEY_ID, file.getId())) {
            initialValues.remove(KEY_ID);
            // Both timestamps are parsed as long, so the stored and incoming updated values must
            // be numeric strings.
            Long oldUpdated = Long.parseLong(getValueFor(context, TABLE, KEY_ID, file.getId(), COL_UPDATED));
            Long newUpdated = Long.parseLong(file.getUpdated());
            // If the timestamp is unchanged, both flags are dropped from the update so the stored
            // flags keep their values. For example, a row stored at 500 whose flags are now
            // "FALSE" keeps "FALSE" when it is stored again at 500. Storing it at 600 writes
            // "TRUE" again for each non-empty path.
            if (newUpdated.longValue() == oldUpdated.longValue()) {// if timestamp not changed, only update new info
                initialValues.remove(COL_DOES_THUMB_NEED_REFRESH);
                initialValues.remove(COL_NEED_UPDATE);

            }
            rowID = update(context, TABLE, initialValues, KEY_ID, file.getId());
        } else {
            // New ids are inserted with every column, including both flags.
            rowID = insert(context, TABLE, initialValues);
        }
        return rowID;
    }

    @Override
    public List<String> getListOfStoredIDs(Context context) {
        // Returns every _id in the table, so the sync delegate can compare local ids with incoming
        // ones.
        return VelriFenDAO.getColumnValues(context, TABLE, KEY_ID);
    }

    @Override
    public void deleteEntriesFromList(Context context, List<String> listOfIDs) {
        // Removes the rows whose _id appears in listOfIDs.
        removeAllEntriesFromList(context, TABLE, KEY_ID, listOfIDs);
    }


}
