/*
 * Carries a version number, a URL, change content and a display name, all as Strings returned
 * exactly as set; the number is never parsed or compared here.
 */
package com.lordetor.builder.model;

/**
 * 版本号
 */
public class VersionNumModel {
    private String Num;
    private String Url;
    private String Content;
    private String NumName;


    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getNumName() {
        return NumName;
    }

    public void setNumName(String numName) {
        NumName = numName;
    }
}
