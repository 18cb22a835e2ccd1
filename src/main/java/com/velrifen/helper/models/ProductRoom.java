/*
 * Holds one row placing a product in a room, which Gson fills from product_id and room_id,
 * together with an order value for that placement and the row's own id.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a product to a room.
 */
public class ProductRoom extends SSBaseModel {

    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("room_id")
    private String roomId;
    /**
     * Kept as the JSON string, so any comparison as text puts "10" before "2".
     */
    @Expose
    private String order;

    public ProductRoom(String id, String productId, String roomId, String order) {
        this.id = id;
        this.productId = productId;
        this.roomId = roomId;
        this.order = order;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getOrder() {
        return order;
    }
}
