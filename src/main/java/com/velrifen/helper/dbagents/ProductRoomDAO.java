/*
 * Stores the links that place products in rooms, each with an order kept as text. RoomDAO joins on
 * this table and casts that order to an integer to sort a room's products. Rows are inserted or
 * updated by server _id during the content sync.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.ProductRoom;

import java.util.LinkedHashMap;

public class ProductRoomDAO extends VelriFenDAO implements ContentSyncDelegate<ProductRoom> {

    public static final String TABLE = "table_product_room";
    public static final String COL_PRODUCT_ID = "product_id";
    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_ORDER = "_order";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_PRODUCT_ID, "TEXT", COL_ROOM_ID, "TEXT", COL_ORDER, "TEXT");
    }

    @Override
    public long store(Context context, ProductRoom link) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, link.getId(), COL_PRODUCT_ID, link.getProductId(),
                COL_ROOM_ID, link.getRoomId(), COL_ORDER, link.getOrder()), KEY_ID);
    }
}
