/*
 * Serializable holder for an access key id and secret, a security token with its expiration, and
 * the region, bucket, file name and URL that go with them. Every getter returns "" instead of
 * null, so an unset field cannot be told apart from an empty one.
 */
package com.lordetor.builder.model;

import java.io.Serializable;

public class DownloadMsgBean implements Serializable {

    /**
     * The class has no annotations, so unlike DownLoadBean it is not mapped to a table.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * Expiration is kept as text; nothing here parses it or checks whether it has passed.
     */
    private String Expiration;
    private String Region;
    private String Bucket;
    private String FileName;
    private String Url;

    public String getAccessKeyId() {
        return null == AccessKeyId ? "" : AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getAccessKeySecret() {
        return null == AccessKeySecret ? "" : AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getSecurityToken() {
        return null == SecurityToken ? "" : SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getExpiration() {
        return null == Expiration ? "" : Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getRegion() {
        return null == Region ? "" : Region;
    }

    public void setRegion(String Region) {
        this.Region = Region;
    }

    public String getBucket() {
        return null == Bucket ? "" : Bucket;
    }

    public void setBucket(String Bucket) {
        this.Bucket = Bucket;
    }

    public String getUrl() {
        return null == Url ? "" : Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getFileName() {
        return null == FileName ? "" : FileName;
    }

    /**
     * Stores the name as given, null included.
     */
    public void setFileName(String FileName) {

        this.FileName = FileName;
    }
}
