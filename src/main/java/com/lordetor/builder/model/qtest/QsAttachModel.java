/*
 * Holds one attachment as a serializable value object: size, two identifier fields, a remote URL,
 * duration, thumbnail references, a local path, a type code, flags and an optional list of nested
 * attachments of the same class. Setters store values unchanged, and only getID and getDuration
 * change a value when it is read.
 */
package com.lordetor.builder.model.qtest;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class QsAttachModel implements Serializable {
    /**
     * Defaults to false until setPreview is called, and no shown method reads it except its
     * getter.
     */
    private boolean isPreview;

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    /**
     * Size (double)
     */
    private double Size;
    /**
     * ID (string)
     */
    private String ID;

    /**
     * Second identifier, which getID reads only when ID is null or empty.
     */
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * FileUrl (string)
     */
    private String FileUrl;
    /**
     * Duration (int)
     */
    private int Duration;
    /**
     * ThumBnailIdUrl (string)
     */
    private String ThumBnailIdUrl;

    private String filepath;

    /**
     * Nested attachments of the same type; null until setImgs is called, and getImgs hands back
     * the same list reference, so a caller changing that list changes this model.
     */
    private List<QsAttachModel> imgs;

    private int type;

    private String ThumbnailId;
    private String DThumbId;
    private String SuffixName;

    private boolean empty;

    private long lastModified;

    public double getSize() {
        return Size;
    }

    public void setSize(double size) {
        Size = size;
    }

    public String getID() {
        // TextUtils.isEmpty treats null and "" alike; e.g. ID "" with Id "a1" returns "a1", and
        // when both are empty the raw Id is returned, possibly null.
        if (TextUtils.isEmpty(ID)) {
            return getId();
        } else {
            return ID;
        }
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public int getDuration() {
        // Zero, negative or unset values read as 1, so callers never see a non-positive duration;
        // e.g. a stored -5 gives 1 and a stored 30 gives 30, while the field keeps the raw value.
        if (Duration <= 0) return 1;
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getThumBnailIdUrl() {
        return ThumBnailIdUrl;
    }

    public void setThumBnailIdUrl(String thumBnailIdUrl) {
        ThumBnailIdUrl = thumBnailIdUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public List<QsAttachModel> getImgs() {
        return imgs;
    }

    public void setImgs(List<QsAttachModel> imgs) {
        this.imgs = imgs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getThumbnailId() {
        return ThumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.ThumbnailId = thumbnailId;
    }

    public String getDThumbId() {
        return DThumbId;
    }

    public void setDThumbId(String DThumbId) {
        this.DThumbId = DThumbId;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getSuffixName() {
        return SuffixName;
    }

    public void setSuffixName(String suffixName) {
        SuffixName = suffixName;
    }
}
