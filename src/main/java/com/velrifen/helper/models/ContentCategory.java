/*
 * A content category parsed by Gson, plus a list of its files that screens fill in. It moves
 * between components as a Parcelable: writeToParcel writes id, name, image, position, update time
 * and then the child files, and CREATOR reads them back in that same order.
 */
package com.velrifen.helper.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContentCategory extends SSBaseModel implements Parcelable {

    @Expose
    @SerializedName("category_name")
    private String categoryName;
    @Expose
    private String image;
    /**
     * Filled from the JSON key order.
     */
    @Expose
    @SerializedName("order")
    private Integer position;
    @Expose
    private String updated;
    // Filled by the screens that group files, never stored
    private transient List<ContentFile> childFiles = new ArrayList<>();

    public ContentCategory() {
    }

    public ContentCategory(String id, String categoryName, String image, Integer position, String updated) {
        this.id = id;
        this.categoryName = categoryName;
        this.image = image;
        this.position = position;
        this.updated = updated;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public Integer getPosition() {
        return position;
    }

    public String getUpdated() {
        return updated;
    }

    public List<ContentFile> getChildFiles() {
        return childFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel; swapping two
        // writeString calls would swap those fields on the receiving side.
        dest.writeString(id);
        dest.writeString(categoryName);
        dest.writeString(image);
        // writeValue keeps a null position null, which writeInt could not hold.
        dest.writeValue(position);
        dest.writeString(updated);
        // Unlike Gson, parcelling keeps the transient child files.
        dest.writeTypedList(childFiles);
    }

    public static final Creator<ContentCategory> CREATOR = new Creator<ContentCategory>() {
        @Override
        public ContentCategory createFromParcel(Parcel in) {
            ContentCategory category = new ContentCategory(in.readString(), in.readString(), in.readString(),
                    (Integer) in.readValue(Integer.class.getClassLoader()), in.readString());
            // readTypedList fills childFiles, which the field initializer left empty, with
            // ContentFile.CREATOR rebuilding each file.
            in.readTypedList(category.childFiles, ContentFile.CREATOR);
            return category;
        }

        @Override
        public ContentCategory[] newArray(int size) {
            return new ContentCategory[size];
        }
    };
}
