/*
 * A product with its name, image and update time, filled by Gson or by the constructor; the
 * adapters key it by id and show its image.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product extends SSBaseModel {

    /**
     * Filled from product_name; the drawer's product list sorts by this value.
     */
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    private String image;
    @Expose
    private String updated;

    public Product(String id, String productName, String image, String updated) {
        this.id = id;
        this.productName = productName;
        this.image = image;
        this.updated = updated;
    }

    public String getProductName() {
        return productName;
    }

    public String getImage() {
        return image;
    }

    public String getUpdated() {
        return updated;
    }
}
