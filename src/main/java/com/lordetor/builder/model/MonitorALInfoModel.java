/*
 * Holds four strings: a request id, a URL, an expire time and a snapshot URL. Each getter returns
 * an empty string in place of null, so readers never need a null check, while the setters store
 * null as given.
 */
package com.lordetor.builder.model;

public class MonitorALInfoModel {

    private String RequestId;
    private String Url;
    private String ExpireTime;
    private String SnapURL;

    public String getRequestId() {
        return RequestId == null ? "" : RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getUrl() {
        return Url == null ? "" : Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getExpireTime() {
        return ExpireTime == null ? "" : ExpireTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public String getSnapURL() {
        return SnapURL == null ? "" : SnapURL;
    }

    public void setSnapURL(String SnapURL) {
        this.SnapURL = SnapURL;
    }
}
