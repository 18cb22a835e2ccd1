/*
 * Stores links between content ids and product ids, each with an order value, and answers which
 * content files belong to a product. getContentFilesForProductID first collects the distinct
 * content ids linked to the product, then loads each one through
 * ContentFileDAO.getContentFileForID. The delegate methods let ContentSyncDelegate manage this
 * table, with store upserting by _id.
 */
package com.velrifen.helper.dbagents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ContentFile;
import com.velrifen.helper.models.ContentProduct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContentProductDAO extends VelriFenDAO implements ContentSyncDelegate<ContentProduct> {
    public static final String TABLE = "table_content_product";
    public static final String KEY_ID = "_id";
    public static final String COL_CONTENT_ID = "content_id";
    public static final String COL_PRODUCT_ID = "product_id";
    /**
     * Stored as TEXT; the product lookup below does not sort by it.
     */
    public static final String COL_ORDER = "_order";

    public LinkedHashMap<String, String> fieldTypes;

    public ContentProductDAO() {
        fieldTypes = new LinkedHashMap<>();

        fieldTypes.put(KEY_ID, "INTEGER PRIMARY KEY");
        fieldTypes.put(COL_CONTENT_ID, "TEXT");
        fieldTypes.put(COL_PRODUCT_ID, "TEXT");
        fieldTypes.put(COL_ORDER, "TEXT");
    }

    public static List<ContentFile> getContentFilesForProductID(Context context, String productID) {
        Cursor cursor = null;
        List<String> fileIDs = null;
        try {
            VelriFenDatabaseHelper dbHelper = VelriFenDatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // No orderBy is given, so the links come back in SQLite's default order.
            cursor = db.query(TABLE, new String[]{COL_CONTENT_ID},
                    COL_PRODUCT_ID + "=? ", new String[]{productID}, null, null, null);

            if (cursor.moveToFirst()) {
                fileIDs = new ArrayList<>();

                String temp = null;
                do {
                    temp = cursor.getString(cursor.getColumnIndex(COL_CONTENT_ID));
                    // Keeps the first occurrence of each content id, so a file linked twice to one
                    // product is loaded only once.
                    if (!fileIDs.contains(temp))
                        fileIDs.add(temp);
                } while (cursor.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        List<ContentFile> retList = new ArrayList<>();
        // Runs one query per content id. getContentFileForID returns null when no file row
        // matches, so the list can hold null entries.
        if (fileIDs != null && fileIDs.size() > 0) {
            for (String fileID : fileIDs) {
                retList.add(ContentFileDAO.getContentFileForID(context, fileID));
            }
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
    public long store(Context context, ContentProduct contentProduct) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID, contentProduct.getId());
        initialValues.put(COL_CONTENT_ID, contentProduct.getContentId());
        initialValues.put(COL_PRODUCT_ID, contentProduct.getProductId());
        initialValues.put(COL_ORDER, contentProduct.getOrder());
        // insertOrUpdate is keyed on _id, so storing the same link again replaces its content id,
        // product id and order.
        return insertOrUpdate(context, TABLE, initialValues, KEY_ID);
    }

    @Override
    public List<String> getListOfStoredIDs(Context context) {
        return VelriFenDAO.getColumnValues(context, TABLE, KEY_ID);
    }

    @Override
    public void deleteEntriesFromList(Context context, List<String> listOfIDs) {
        removeAllEntriesFromList(context, TABLE, KEY_ID, listOfIDs);
    }
}
