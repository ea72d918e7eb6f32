/*
 * Describes one attachment: ids, name, creator, creation time as a string, suffix, size, a media
 * type code, a duration and a path. Getters return the stored values unchanged, with no null
 * defaults.
 */
package com.lordetor.builder.model.worktask;

public class WorkTaskAttachModel {

    /**
     * FileId : ABFE6FEA-3259-40B3-BC6C-4153E330A478
     * Path : 文件地址
     * Size : 0
     */

    private String Id;
    private String Name;
    private String CreateBy;
    /**
     * CreateTime is kept as a raw string, unlike the Date fields in other models of this package,
     * so any parsing is left to the caller.
     */
    private String CreateTime;
    private String SuffixName;
    /**
     * Size is a double stored without unit conversion; the sample above shows 0.
     */
    private double Size;
    //影像 0 ，照片 1 ，语音 2 ，文件 3
    private int FileType;
    /*影像时长 (s)*/
    private int Duration;
    /**
     * FileId is separate from Id; both are set independently and nothing here ties them together.
     */
    private String FileId;
    private String Path;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSuffixName() {
        return SuffixName;
    }

    public void setSuffixName(String suffixName) {
        SuffixName = suffixName;
    }

    public double getSize() {
        return Size;
    }

    public void setSize(double size) {
        Size = size;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }
    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String Path) {
        this.Path = Path;
    }

}
