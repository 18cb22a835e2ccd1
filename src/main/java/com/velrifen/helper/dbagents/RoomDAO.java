/*
 * Keeps rooms and answers lookups by id, by name prefix, and for the products placed in a room.
 * The product lookup joins the product table through ProductRoomDAO's links and maps rows with
 * ProductDAO's mapper.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;

import com.velrifen.helper.dbagents.sync.ContentSyncDelegate;
import com.velrifen.helper.models.Product;
import com.velrifen.helper.models.Room;

import java.util.LinkedHashMap;
import java.util.List;

public class RoomDAO extends VelriFenDAO implements ContentSyncDelegate<Room> {

    public static final String TABLE = "table_room";
    public static final String COL_NAME = "name";
    public static final String COL_DISPLAY_NAME = "display_name";
    public static final String COL_BUTTON_TITLE = "button_title";

    @Override
    public String getTableName() {
        return TABLE;
    }

    @Override
    public LinkedHashMap<String, String> getFieldTypes() {
        return fields(KEY_ID, "INTEGER PRIMARY KEY", COL_NAME, "TEXT", COL_DISPLAY_NAME, "TEXT", COL_BUTTON_TITLE, "TEXT");
    }

    private static Room room(Cursor c) {
        return new Room(string(c, KEY_ID), string(c, COL_NAME), string(c, COL_DISPLAY_NAME), string(c, COL_BUTTON_TITLE));
    }

    public static Room getRoomForId(Context context, String id) {
        return first(context, "SELECT * FROM " + TABLE + " WHERE " + KEY_ID + "=?", RoomDAO::room, id);
    }

    public static List<Room> getRoomsWithNamePrefix(Context context, String prefix, boolean sortByName) {
        // prefix is bound twice. substr takes the first length(prefix) characters of name and
        // compares them with =, so "Kit" matches "Kitchen" but not "kitchen". An empty prefix
        // matches every room with a non-null name.
        return list(context, "SELECT * FROM " + TABLE + " WHERE substr(" + COL_NAME + ",1,length(?))=? ORDER BY "
                + (sortByName ? COL_NAME : KEY_ID), RoomDAO::room, prefix, prefix);
    }

    /**
     * The room's products in the order of their links.
     */
    public static List<Product> getProductForRoom(Context context, String roomId) {
        // The CAST makes link order "10" sort after "9". A room without links gives an empty list.
        return list(context, "SELECT p.* FROM " + ProductDAO.TABLE + " p JOIN " + ProductRoomDAO.TABLE + " r ON r."
                + ProductRoomDAO.COL_PRODUCT_ID + "=p." + KEY_ID + " WHERE r." + ProductRoomDAO.COL_ROOM_ID
                + "=? ORDER BY CAST(r." + ProductRoomDAO.COL_ORDER + " AS INTEGER)", ProductDAO::product, roomId);
    }

    @Override
    public long store(Context context, Room room) {
        return insertOrUpdate(context, TABLE, values(KEY_ID, room.getId(), COL_NAME, room.getName(),
                COL_DISPLAY_NAME, room.getDisplayName(), COL_BUTTON_TITLE, room.getButtonTitle()), KEY_ID);
    }
}
