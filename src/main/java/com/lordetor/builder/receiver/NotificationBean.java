/*
 * Holds the extras of a JPush notification, which PushReceiver fills with Gson from the
 * notification's JSON extras, so field names must match the JSON keys exactly.
 */
package com.lordetor.builder.receiver;

/**
 * 功能简述： 极光推动服务消息推送的参数
 */
public class NotificationBean {
    private String enterpriseid;//机构id
    private String messagebusinesstype;//消息业务id
    private String projectid;//项目id
    private String messageid;//消息id
    private int messagetype;//消息类型


    /**
     * The enterprise, project and message id getters return an empty string instead of null;
     * messagebusinesstype has no such guard, and messagetype is 0 when the key is absent.
     */
    public String getEnterpriseid() {
        return enterpriseid == null ? "" : enterpriseid;
    }

    public void setEnterpriseid(String enterpriseid) {
        this.enterpriseid = enterpriseid;
    }

    public String getMessagebusinesstype() {
        return messagebusinesstype;
    }

    public void setMessagebusinesstype(String messagebusinesstype) {
        this.messagebusinesstype = messagebusinesstype;
    }

    public String getProjectid() {
        return projectid == null ? "" : projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public String getMessageid() {
        return messageid == null ? "" : messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }
}
