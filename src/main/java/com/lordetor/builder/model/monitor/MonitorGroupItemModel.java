/*
 * Describes one monitor entry inside a MonitorGroupModel's Group list, as a flat set of private
 * fields reached only through plain getters and setters. No accessor validates or transforms its
 * value, and no field is initialised, so object fields start null and int fields start at 0 until
 * set.
 */
package com.lordetor.builder.model.monitor;

import java.util.Date;

public class MonitorGroupItemModel {
    /**
     * Id is held as a string, and nothing here checks that it is unique among the items of a
     * group.
     */
    private String Id;
    private String MonitorName;
    /**
     * MonitorGroup is a plain string kept apart from the enclosing MonitorGroupModel's GroupName,
     * and nothing here keeps the two equal.
     */
    private String MonitorGroup;
    private String MonitorAddress;
    /**
     * ProjectId also appears on MonitorGroupModel, and the two copies are set independently.
     */
    private String ProjectId;
    /**
     * CreateTime and EditTime are mutable java.util.Date objects stored and returned by reference,
     * so changing a returned Date changes this item.
     */
    private Date CreateTime;
    /**
     * IsOnline is an int flag and IsOnlineDescribe is separate text for it. Setting one never
     * updates the other, and both start unset, as 0 and null.
     */
    private int IsOnline;
    private String IsOnlineDescribe;
    /**
     * Creator and editor are each recorded twice, as a display name and as an id, in unrelated
     * fields.
     */
    private String CreateUser;
    private String CreateUserId;
    private String EditUser;
    private String EditUserId;
    private Date EditTime;
    private String ThumbnailPath;
    /**
     * DeviceId is a string while ChannelId is an int, so an unset channel reads as 0 rather than
     * null.
     */
    private String DeviceId;
    private int ChannelId;
    private String Service;
    private String MonitorPosition;
    /**
     * MonitorType and MonitorDeviceType are distinct ints, and neither is checked against a range
     * here.
     */
    private int MonitorType;
    private int MonitorDeviceType;
    private String Code;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMonitorName() {
        return MonitorName;
    }

    public void setMonitorName(String monitorName) {
        MonitorName = monitorName;
    }

    public String getMonitorGroup() {
        return MonitorGroup;
    }

    public void setMonitorGroup(String monitorGroup) {
        MonitorGroup = monitorGroup;
    }

    public String getMonitorAddress() {
        return MonitorAddress;
    }

    public void setMonitorAddress(String monitorAddress) {
        MonitorAddress = monitorAddress;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public int getIsOnline() {
        return IsOnline;
    }

    public void setIsOnline(int isOnline) {
        IsOnline = isOnline;
    }

    public String getIsOnlineDescribe() {
        return IsOnlineDescribe;
    }

    public void setIsOnlineDescribe(String isOnlineDescribe) {
        IsOnlineDescribe = isOnlineDescribe;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String createUserId) {
        CreateUserId = createUserId;
    }

    public String getEditUser() {
        return EditUser;
    }

    public void setEditUser(String editUser) {
        EditUser = editUser;
    }

    public String getEditUserId() {
        return EditUserId;
    }

    public void setEditUserId(String editUserId) {
        EditUserId = editUserId;
    }

    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        ThumbnailPath = thumbnailPath;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public int getChannelId() {
        return ChannelId;
    }

    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    public String getMonitorPosition() {
        return MonitorPosition;
    }

    public void setMonitorPosition(String monitorPosition) {
        MonitorPosition = monitorPosition;
    }

    public int getMonitorType() {
        return MonitorType;
    }

    public void setMonitorType(int monitorType) {
        MonitorType = monitorType;
    }

    public int getMonitorDeviceType() {
        return MonitorDeviceType;
    }

    public void setMonitorDeviceType(int monitorDeviceType) {
        MonitorDeviceType = monitorDeviceType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
