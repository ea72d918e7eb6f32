/*
 * Holds the details of one invite: a URI, content text, creation and end times as Strings, and the
 * long values ValidLength and ResidueMinute. Getters return fields unchanged, so unset Strings
 * read null and unset longs 0.
 */
package com.lordetor.builder.model;

public class InviteInfoModel {

    private String Uri;
    private long ValidLength;
    private String Content;
    /**
     * Times stay as text; nothing here compares them or derives ResidueMinute from them.
     */
    private String CreateTime;
    private String EndTime;
    private long ResidueMinute;

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public long getValidLength() {
        return ValidLength;
    }

    public void setValidLength(long validLength) {
        ValidLength = validLength;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public long getResidueMinute() {
        return ResidueMinute;
    }

    public void setResidueMinute(long residueMinute) {
        ResidueMinute = residueMinute;
    }
}
