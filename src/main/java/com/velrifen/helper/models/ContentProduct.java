/*
 * Holds one row placing a content file under a product, which Gson fills from content_id and
 * product_id, together with an order value for that placement and the row's own id.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Links a content file to a product.
 */
public class ContentProduct extends SSBaseModel {

    @Expose
    @SerializedName("content_id")
    private String contentId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    /**
     * Kept as the JSON string, so any comparison as text puts "10" before "2".
     */
    @Expose
    private String order;

    public ContentProduct(String id, String contentId, String productId, String order) {
        this.id = id;
        this.contentId = contentId;
        this.productId = productId;
        this.order = order;
    }

    public String getContentId() {
        return contentId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrder() {
        return order;
    }
}
