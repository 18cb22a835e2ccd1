/*
 * One placement of a product in a hierarchy, parsed by Gson: it names the hierarchy, the parent
 * row and the product shown there, plus its order. HierarchyContainerFragment looks a row up by id
 * and opens the level whose parent is that row, within the row's hierarchy.
 */
package com.velrifen.helper.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product placed in a hierarchy level; the rows whose parent_id is this row's id are its
 * children.
 */
public class HierarchyProduct extends SSBaseModel {

    @Expose
    @SerializedName("hierarchy_id")
    private String hierarchyId;
    /**
     * Holds the id of another HierarchyProduct row, not a product id.
     */
    @Expose
    @SerializedName("parent_id")
    private String parentId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    /**
     * A string, so comparing it as text puts "10" before "2".
     */
    @Expose
    private String order;

    public HierarchyProduct(String id, String hierarchyId, String parentId, String productId, String order) {
        this.id = id;
        this.hierarchyId = hierarchyId;
        this.parentId = parentId;
        this.productId = productId;
        this.order = order;
    }

    public String getHierarchyId() {
        return hierarchyId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrder() {
        return order;
    }
}
