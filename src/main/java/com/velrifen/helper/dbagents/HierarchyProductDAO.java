/*
 * Keeps the tree rows that place products in a hierarchy: each row names its hierarchy, its parent
 * row (by _id) and its product, with an order kept as text. Reads walk the tree one level at a
 * time by joining to the product table, find the row under which a product has children, or fetch
 * a row by id. Rows come from the content sync through store.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.HierarchyProduct;
import com.velrifen.helper.models.Product;

import java.util.LinkedHashMap;
import java.util.List;

public class HierarchyProductDAO extends VelriFenDAO implements ContentSyncDelegate<HierarchyProduct> {

    public static final String TABLE = "table_hierarchy_product";
    public static final String COL_HIERARCHY_ID = "hierarchy_id";
    public static final String COL_PARENT_ID = "parent_id";
    public static final String COL_PRODUCT_ID = "product_id";
    public static final String COL_ORDER = "_order";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_HIERARCHY_ID, "TEXT", COL_PARENT_ID, "TEXT", COL_PRODUCT_ID, "TEXT",
                COL_ORDER, "TEXT");
    }

    /**
     * The products of one level (parentId "0" for the first), by order.
     */
    public static List<Product> getProductsForLevel(Context context, String hierarchyId, String parentId) {
        // parent_id and product_id are TEXT while _id is INTEGER, and SQLite applies numeric
        // affinity to the text side, so "12" matches 12. The CAST sorts numerically: orders "2",
        // "10", "9" come out 2, 9, 10, where text order would give "10", "2", "9".
        return list(context, "SELECT p.* FROM " + ProductDAO.TABLE + " p JOIN " + TABLE + " h ON h." + COL_PRODUCT_ID + "=p."
                + KEY_ID + " WHERE h." + COL_HIERARCHY_ID + "=? AND h." + COL_PARENT_ID + "=? ORDER BY CAST(h." + COL_ORDER
                + " AS INTEGER)", ProductDAO::product, hierarchyId, parentId);
    }

    /**
     * The row of this product that has children, or null.
     */
    public static HierarchyProduct getMidPointHierarchyProductForProductID(Context context, String productId) {
        // A row counts as a mid-point when some other row's parent_id equals its _id. If the
        // product has several such rows, the first one SQLite returns wins.
        return first(context, "SELECT h.* FROM " + TABLE + " h WHERE h." + COL_PRODUCT_ID + "=? AND EXISTS (SELECT 1 FROM "
                + TABLE + " c WHERE c." + COL_PARENT_ID + "=h." + KEY_ID + ")", HierarchyProductDAO::hierarchyProduct, productId);
    }

    /**
     * The row with this id, or null.
     */
    public static HierarchyProduct getHierarchyProductForId(Context context, String id) {
        return first(context, "SELECT * FROM " + TABLE + " WHERE " + KEY_ID + "=?", HierarchyProductDAO::hierarchyProduct, id);
    }

    private static HierarchyProduct hierarchyProduct(Cursor c) {
        return new HierarchyProduct(string(c, KEY_ID), string(c, COL_HIERARCHY_ID), string(c, COL_PARENT_ID), string(c, COL_PRODUCT_ID), string(c, COL_ORDER));
    }

    @Override
    public long store(Context context, HierarchyProduct row) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, row.getId(), COL_HIERARCHY_ID, row.getHierarchyId(),
                COL_PARENT_ID, row.getParentId(), COL_PRODUCT_ID, row.getProductId(), COL_ORDER, row.getOrder()), KEY_ID);
    }
}
