/*
 * Models one content item, a file or a link, as Gson parses it, and works out from its fields how
 * to handle it. getMIMType picks a kind from the MIME type or else the extension; getLocalFile
 * maps the full path, and the thumbnail getter the thumbnail URL, to a file under the app's
 * external files dir through S3Item.S3URL, and the bitmap getters decode those files. Tags and
 * language are read from the database on each call, keyed by id. As a Parcelable it writes
 * eighteen strings in a fixed order that CREATOR reads back in the same order.
 */
package com.velrifen.helper.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velrifen.helper.dbagents.ContentFileLanguageDao;
import com.velrifen.helper.dbagents.ContentFileTagDAO;
import com.velrifen.helper.utilities.HelperUtil;
import com.velrifen.helper.utilities.S3Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * A content file (or link). Its download lands in getExternalFilesDir(null) + the dir and file
 * name of its S3 URL. Equal when the ids are equal.
 */
public class ContentFile extends SSBaseModel implements Parcelable {

    /**
     * The kinds getMIMType can return; MIMFileTypeOther covers every type and extension it does
     * not match.
     */
    public enum MIMFileType {MIMFileTypePDF, MIMFileTypeVideo, MIMFileTypeImage, MIMFileTypeHTML5, MIMFileTypeSpin, MIMFileTypeOther}

    @Expose
    @SerializedName("thumbnail_file_name")
    private String thumbnailFileName;
    @Expose
    @SerializedName("app_id")
    private String applicationId;
    @Expose
    @SerializedName("open_external")
    private String openExternal;
    @Expose
    @SerializedName("readable_name")
    private String readableName;
    @Expose
    @SerializedName("file_name")
    private String fileName;
    @Expose
    @SerializedName("product_parent_id")
    private String productParentIDs;
    @Expose
    @SerializedName("full_path")
    private String fullPath;
    @Expose
    private String thumbnail;
    @Expose
    private String updated;
    @Expose
    private String status;
    @Expose
    private String sharable;
    @Expose
    @SerializedName("file_type")
    private String fileType;
    @Expose
    private String unsearchable;
    @Expose
    private String categories;
    /**
     * Read by getMIMType as a MIME type such as video/mp4 or application/pdf.
     */
    @Expose
    private String type;
    @Expose
    @SerializedName("link_path")
    private String linkPath;
    // Not stored in table_content_file, so null for files read from the database
    @Expose
    private String order;

    public ContentFile(String thumbnailFileName, String applicationId, String openExternal, String readableName,
                       String fileName, String productParentIDs, String fullPath, String thumbnail, String updated,
                       String status, String sharable, String fileType, String unsearchable, String categories,
                       String type, String linkPath) {
        this.thumbnailFileName = thumbnailFileName;
        this.applicationId = applicationId;
        this.openExternal = openExternal;
        this.readableName = readableName;
        this.fileName = fileName;
        this.productParentIDs = productParentIDs;
        this.fullPath = fullPath;
        this.thumbnail = thumbnail;
        this.updated = updated;
        this.status = status;
        this.sharable = sharable;
        this.fileType = fileType;
        this.unsearchable = unsearchable;
        this.categories = categories;
        this.type = type;
        this.linkPath = linkPath;
    }

    /**
     * Keeps the input order and any duplicates; an empty list gives an empty list.
     */
    public static List<String> getListOfContentFileIDs(List<ContentFile> files) {
        List<String> ret = new ArrayList<>();
        for (ContentFile file : files)
            ret.add(file.getId());
        return ret;
    }

    public List<ContentFileTag> getTags() {
        // Queries the database on every call with the application context; nothing is cached on
        // the object.
        return ContentFileTagDAO.getTagsForContentId(HelperUtil.appContext, id);
    }

    public ApplicationLanguage getLanguage() {
        return ContentFileLanguageDao.getLanguageForContentId(HelperUtil.appContext, id);
    }

    /**
     * Accepts "true" in any letter case or "1": "TRUE" gives true through parseBoolean, while
     * null, "0", "yes" and anything else give false.
     */
    public boolean isSharable() {
        return Boolean.parseBoolean(sharable) || "1".equals(sharable);
    }

    public boolean isLinkPath() {
        // A null or empty link path makes this false.
        return linkPath != null && !linkPath.isEmpty();
    }

    /**
     * The extension of the file name (of the full path when there is no file name), lower case.
     */
    public String getExtension() {
        // Only a null file name falls back to fullPath; an empty file name is used as it is and
        // gives null.
        String name = fileName != null ? fileName : fullPath;
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Takes the text after the last dot: "Report.v2.PDF" gives "pdf", a name ending in a dot
        // gives "", and a name with no dot gives null.
        return dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * From the MIME type when it names video, image or PDF, else from the file type (extension).
     */
    public MIMFileType getMIMType() {
        // A null type becomes empty, so the MIME checks all fail and the decision falls through to
        // the extension.
        String mime = type == null ? "" : type.toLowerCase(Locale.US);
        // Compared in lower case, so "Video/MP4" also gives MIMFileTypeVideo.
        if (mime.startsWith("video/")) return MIMFileType.MIMFileTypeVideo;
        if (mime.startsWith("image/")) return MIMFileType.MIMFileTypeImage;
        if (mime.equals("application/pdf")) return MIMFileType.MIMFileTypePDF;
        // fileType is used even when a file name exists: fileType "zip" with file name "a.pdf"
        // gives MIMFileTypeHTML5.
        String ext = fileType != null ? fileType : getExtension();
        // A null extension becomes empty and reaches the default branch, giving MIMFileTypeOther.
        switch (ext == null ? "" : ext.toLowerCase(Locale.US)) {
            case "pdf":
                return MIMFileType.MIMFileTypePDF;
            case "mp4": case "m4v": case "mov": case "3gp": case "webm": case "mkv":
                return MIMFileType.MIMFileTypeVideo;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return MIMFileType.MIMFileTypeImage;
            case "zip":
                return MIMFileType.MIMFileTypeHTML5;
            case "spn":
                return MIMFileType.MIMFileTypeSpin;
            default:
                return MIMFileType.MIMFileTypeOther;
        }
    }

    /**
     * Returns null for a null or empty URL; otherwise joins the external files dir with the dir
     * and file name that S3Item.S3URL splits out of the URL.
     */
    private static File localFileFor(Context ctx, String url) {
        if (url == null || url.isEmpty()) return null;
        S3Item.S3URL s3url = new S3Item.S3URL(url);
        // The dir is appended to the directory path as text, so it has to begin with a separator
        // for the file to land inside that directory.
        return new File(ctx.getExternalFilesDir(null) + s3url.getDir(), s3url.getFileName());
    }

    /**
     * Null when fullPath is null or empty; a non-null result may not exist on disk yet.
     */
    public File getLocalFile(Context ctx) {
        return localFileFor(ctx, fullPath);
    }

    /**
     * True only when there is a full path and its file is already on disk.
     */
    public boolean hasLocalFile(Context ctx) {
        File file = getLocalFile(ctx);
        return file != null && file.exists();
    }

    /**
     * Needs a non-empty fullPath; otherwise getLocalFile returns null and this call throws
     * NullPointerException.
     */
    public String getAbsolutePath(Context ctx) {
        return getLocalFile(ctx).getAbsolutePath();
    }

    /**
     * Decodes the whole file at full size; gives null when there is no path, and BitmapFactory
     * also returns null for a file it cannot read or decode.
     */
    public Bitmap getBitmapFull(Context ctx) {
        File file = getLocalFile(ctx);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Like getBitmapFull, but for the thumbnail URL, which is mapped to disk the same way.
     */
    public Bitmap getBitmapThumb(Context ctx) {
        File file = localFileFor(ctx, thumbnail);
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getOpenExternal() {
        return openExternal;
    }

    public String getReadableName() {
        return readableName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getProductParentIDs() {
        return productParentIDs;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUpdated() {
        return updated;
    }

    public String getStatus() {
        return status;
    }

    public String getSharable() {
        return sharable;
    }

    public String getFileType() {
        return fileType;
    }

    public String getUnsearchable() {
        return unsearchable;
    }

    public String getCategories() {
        return categories;
    }

    public String getType() {
        return type;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        // Two files whose ids are both null are equal; hashCode hashes the same id, so it agrees
        // with this.
        return o instanceof ContentFile && Objects.equals(id, ((ContentFile) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the first sixteen strings into the constructor in its parameter order and
        // then id and order, so a new field must be added at the same position in both places.
        for (String s : new String[]{thumbnailFileName, applicationId, openExternal, readableName, fileName, productParentIDs,
                fullPath, thumbnail, updated, status, sharable, fileType, unsearchable, categories, type, linkPath, id, order})
            dest.writeString(s);
    }

    public static final Creator<ContentFile> CREATOR = new Creator<ContentFile>() {
        @Override
        public ContentFile createFromParcel(Parcel in) {
            ContentFile file = new ContentFile(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
            // id and order are not constructor parameters, so they are set after construction, in
            // the order writeToParcel wrote them.
            file.id = in.readString();
            file.order = in.readString();
            return file;
        }

        @Override
        public ContentFile[] newArray(int size) {
            return new ContentFile[size];
        }
    };
}
