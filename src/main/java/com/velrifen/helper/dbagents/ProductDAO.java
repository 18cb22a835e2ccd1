/*
 * Keeps products together with an image URL that is downloaded apart from the row. store runs
 * through storeDownloadable, so a changed updated value re-flags the image, and
 * getDownloadableItems lists what still needs fetching. The product mapper is shared with the
 * hierarchy and room joins that select p.*.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Product;
import com.velrifen.helper.utilities.S3Item;

import java.util.LinkedHashMap;
import java.util.List;

public class ProductDAO extends VelriFenDAO implements ContentSyncDelegate<Product> {

    public static final String TABLE = "table_product";
    public static final String COL_PRODUCT_NAME = "product_name";
    public static final String COL_IMAGE = "image";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_PRODUCT_NAME, "TEXT", COL_IMAGE, "TEXT", COL_UPDATED, "TEXT",
                COL_NEED_UPDATE, "TEXT");
    }

    /**
     * Package-private so the joins in HierarchyProductDAO and RoomDAO can map their p.* rows. It
     * reads columns by name, so any query that uses it must return all four columns.
     */
    static Product product(Cursor c) {
        return new Product(string(c, KEY_ID), string(c, COL_PRODUCT_NAME), string(c, COL_IMAGE), string(c, COL_UPDATED));
    }

    public static Product getProductForId(Context context, String id) {
        return first(context, "SELECT * FROM " + TABLE + " WHERE " + KEY_ID + "=?", ProductDAO::product, id);
    }

    public static List<S3Item> getDownloadableItems(Context context) {
        return downloadableItems(context, TABLE, COL_IMAGE);
    }

    @Override
    public long store(Context context, Product product) {
        return storeDownloadable(context, TABLE, values(KEY_ID, product.getId(), COL_PRODUCT_NAME, product.getProductName(),
                COL_IMAGE, product.getImage(), COL_UPDATED, product.getUpdated()), product.getImage());
    }
}
