/*
 * Gives every table class a schema description (table name plus ordered column types) and the
 * static row operations they share. Writes go through insertOrUpdate, which looks up the key first
 * to choose between insert and update. Reads go through list and first, which run raw SQL with
 * string bind arguments and turn each cursor row into an object through a Row mapper.
 * storeDownloadable and downloadableItems keep a need_update flag so rows carrying a URL can be
 * listed as S3Item entries that hold the table, key column and flag column. Each operation opens
 * the database through the helper singleton on every call.
 */
package com.velrifen.helper.dbagents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrifen.helper.utilities.S3Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Base of every DAO: its table definition plus the shared row operations. Keys are in "_id".
 */
public abstract class VelriFenDAO {

    public static final String KEY_ID = "_id";
    public static final String COL_UPDATED = "updated";
    public static final String COL_NEED_UPDATE = "need_update";

    public abstract String getTableName();

    public abstract LinkedHashMap<String, String> getFieldTypes();

    /**
     * Tells a real column apart from a table constraint listed among the fields, ignoring case:
     * "foreign key(x) ..." gives true.
     */
    public boolean isForeignKey(String column) {
        return column.toUpperCase().startsWith("FOREIGN KEY");
    }

    public List<String> getListOfStoredIDs(Context context) {
        return getColumnValues(context, getTableName(), KEY_ID);
    }

    public void deleteEntriesFromList(Context context, List<String> listOfIDs) {
        removeAllEntriesFromList(context, getTableName(), KEY_ID, listOfIDs);
    }

    /**
     * Takes alternating names and types, and the LinkedHashMap keeps them in the given order. An
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    protected static LinkedHashMap<String, String> fields(String... namesAndTypes) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndTypes.length; i += 2)
            map.put(namesAndTypes[i], namesAndTypes[i + 1]);
        return map;
    }

    static ContentValues values(String... namesAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < namesAndValues.length; i += 2)
            values.put(namesAndValues[i], namesAndValues[i + 1]);
        return values;
    }

    /**
     * Fetches the database from the helper again on every call instead of holding it in a field.
     */
    static SQLiteDatabase db(Context context) {
        return VelriFenDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static long insert(Context context, String table, ContentValues values) {
        return db(context).insert(table, null, values);
    }

    public static long update(Context context, String table, ContentValues values, String keyCol, String id) {
        return db(context).update(table, values, keyCol + "=?", new String[]{id});
    }

    /**
     * On the update path the caller's values lose the key column, because the key moves into the
     * WHERE clause. Returns the new row id on insert but the changed-row count on update.
     */
    public static long insertOrUpdate(Context context, String table, ContentValues values, String keyCol) {
        String id = values.getAsString(keyCol);
        if (!isEntryAlreadyExist(context, table, keyCol, id))
            return insert(context, table, values);
        values.remove(keyCol);
        return update(context, table, values, keyCol, id);
    }

    public static boolean isEntryAlreadyExist(Context context, String table, String keyCol, String id) {
        // Android rejects null bind arguments, so id must be non-null.
        try (Cursor c = db(context).query(table, new String[]{keyCol}, keyCol + "=?", new String[]{id}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public static String getValueFor(Context context, String table, String keyCol, String id, String col) {
        try (Cursor c = db(context).query(table, new String[]{col}, keyCol + "=?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static List<String> getColumnValues(Context context, String table, String keyCol) {
        return list(context, "SELECT " + keyCol + " FROM " + table, c -> c.getString(0));
    }

    /**
     * Deletes the rows whose keyCol value is in ids.
     */
    public static void removeAllEntriesFromList(Context context, String table, String keyCol, List<String> ids) {
        // Runs one delete per id, each on its own; an empty list deletes nothing.
        for (String id : ids)
            db(context).delete(table, keyCol + "=?", new String[]{id});
    }

    interface Row<T> {
        T from(Cursor c);
    }

    static <T> List<T> list(Context context, String sql, Row<T> row, String... args) {
        List<T> ret = new ArrayList<>();
        try (Cursor c = db(context).rawQuery(sql, args)) {
            while (c.moveToNext())
                ret.add(row.from(c));
        }
        return ret;
    }

    /**
     * Reads every matching row before keeping the first, and returns null when there are none.
     */
    static <T> T first(Context context, String sql, Row<T> row, String... args) {
        List<T> l = list(context, sql, row, args);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Throws IllegalArgumentException when the query's result has no such column.
     */
    static String string(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    /**
     * Stores a row that carries one downloadable URL: the need_update flag is "TRUE" when url is
     * non-empty, except that an update with an unchanged updated value keeps the stored flag.
     */
    static long storeDownloadable(Context context, String table, ContentValues values, String url) {
        // Example: the stored row has updated "5". An incoming "5" removes the flag from values,
        // so the stored flag stays. An incoming "6" sets the flag to "TRUE" again for a non-empty
        // url, which queues the download again.
        String id = values.getAsString(KEY_ID);
        values.put(COL_NEED_UPDATE, url == null || url.isEmpty() ? "FALSE" : "TRUE");
        if (isEntryAlreadyExist(context, table, KEY_ID, id)
                && Objects.equals(getValueFor(context, table, KEY_ID, id, COL_UPDATED), values.getAsString(COL_UPDATED)))
            values.remove(COL_NEED_UPDATE);
        return insertOrUpdate(context, table, values, KEY_ID);
    }

    static List<S3Item> downloadableItems(Context context, String table, String urlCol) {
        List<S3Item> ret = new ArrayList<>();
        // updated is stored as text but read with getLong, so SQLite converts it. Rows whose URL
        // is null or has three or fewer slash indices are dropped.
        for (S3Item item : list(context, "SELECT " + KEY_ID + "," + urlCol + "," + COL_UPDATED + " FROM " + table + " WHERE " + COL_NEED_UPDATE + "=?",
                c -> new S3Item(table, c.getString(0), c.getString(1), KEY_ID, COL_NEED_UPDATE, c.getLong(2)), "TRUE"))
            if (item.getUrl() != null && S3Item.getSlashIndices(item.getUrl()).size() > 3)
                ret.add(item);
        return ret;
    }
}
