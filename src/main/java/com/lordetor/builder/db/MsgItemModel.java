/*
 * Represents one message row in table TBL_MODULE_MSG for xUtils, with title, content, data,
 * project, sender, source and receiver columns, two int codes (Type and SourceType) and two
 * boolean flags (Staus and IsDel). The class is marked @Deprecated, so the compiler warns wherever
 * new code refers to it, while its table annotations still map existing rows.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Deprecated
@Table(name = "TBL_MODULE_MSG")
public class MsgItemModel {

    /**
     * Integer primary key, assigned by the library on save since autoGen keeps its default.
     */
    @Column(name = "ID" ,isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "MessageId")
    private String MessageId;
    @Column(name = "Title")
    private String Title;
    @Column(name = "Content")
    private String Content;
    /**
     * Data is a free-form String column, and this class does not parse or check it.
     */
    @Column(name = "Data")
    private String Data;
    @Column(name = "ProId")
    private String ProId;
    @Column(name = "SUserId")
    private String SUserId;
    @Column(name = "SUserName")
    private String SUserName;
    /**
     * CreateTime is a String here, not a Date, so any query that compares or sorts on it works on
     * the stored text.
     */
    @Column(name = "CreateTime")
    private String CreateTime;

    //消息类型	1 项目消息，2 企业消息，3个人消息
    @Column(name = "Type")
    private int Type;
    @Column(name = "SourceId")
    private String SourceId;
    /**
     * The column name keeps the Staus spelling. getStaus and isStaus both return this same field.
     */
    @Column(name = "Staus")
    private boolean Staus;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BAK3")
    private String BAK3;
    /**
     * SourceType is a separate int code from Type above, and the Type comment's 1 to 3 list does
     * not cover it.
     */
    @Column(name = "SourceType")
    private int SourceType;
    @Column(name = "MReceiverId")
    private String MReceiverId;

    /**
     * IsDel is exposed through isDel and setDel, so JavaBeans-style introspection sees the
     * property as del rather than isDel.
     */
    @Column(name = "IsDel")
    private boolean IsDel;

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getProId() {
        return ProId;
    }

    public void setProId(String proId) {
        ProId = proId;
    }

    public String getSUserId() {
        return SUserId;
    }

    public void setSUserId(String SUserId) {
        this.SUserId = SUserId;
    }

    public String getSUserName() {
        return SUserName;
    }

    public void setSUserName(String SUserName) {
        this.SUserName = SUserName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSourceId() {
        return SourceId;
    }

    public void setSourceId(String sourceId) {
        SourceId = sourceId;
    }

    public boolean getStaus() {
        return Staus;
    }

    public void setStaus(boolean staus) {
        Staus = staus;
    }

    public String getBAK1() {
        return BAK1;
    }

    public void setBAK1(String BAK1) {
        this.BAK1 = BAK1;
    }

    public String getBAK2() {
        return BAK2;
    }

    public void setBAK2(String BAK2) {
        this.BAK2 = BAK2;
    }

    public String getBAK3() {
        return BAK3;
    }

    public void setBAK3(String BAK3) {
        this.BAK3 = BAK3;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public boolean isStaus() {
        return Staus;
    }

    public String getMReceiverId() {
        return MReceiverId;
    }

    public void setMReceiverId(String MReceiverId) {
        this.MReceiverId = MReceiverId;
    }

    public boolean isDel() {
        return IsDel;
    }

    public void setDel(boolean del) {
        IsDel = del;
    }
}
