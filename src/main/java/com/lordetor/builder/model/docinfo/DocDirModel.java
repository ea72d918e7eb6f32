/*
 * Describes a document directory entry: its parent id, its id, its title text, filing and format
 * notes, a type, its creation date and creator, and a child count. DocItemModel and DocsModel wrap
 * it as the folder side of a listing. Every member is a plain field with an accessor.
 */
package com.lordetor.builder.model.docinfo;

import java.util.Date;

public class DocDirModel {

    /**
     * Pid : f42bf36c-3bbc-41e0-a3be-0a6c711225e2
     * Id : 10b30b82-c7ad-4156-9c8f-251adc0a71a7
     * Content : 水库施工合同
     * FilingInstructions :
     * FormatRequirement :
     * Type : 1
     * CreateDate :
     * CreateUser : 1e411dbc-07e1-474a-bf80-a00620733a20
     * CreateUserReaName :
     * ChildrenCount : 0
     */

    private String Pid;
    private String Id;
    /**
     * The directory's display text is kept in Content; the class has no Name field.
     */
    private String Content;
    private String FilingInstructions;
    private String FormatRequirement;
    private int Type;
    /**
     * A Date object, while the sample shows this value as empty, so it can be null. Check for null
     * before formatting.
     */
    private Date CreateDate;
    private String CreateUser;
    /**
     * The spelling CreateUserReaName runs through the field and its accessors, so it must stay as
     * is for the field's name to line up.
     */
    private String CreateUserReaName;
    /**
     * Kept as a String, not an int, so a number check such as "has children" needs a parse. Null
     * or non-numeric text has to be handled first.
     */
    private String ChildrenCount;

    public String getPid() {
        return Pid;
    }

    public void setPid(String Pid) {
        this.Pid = Pid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getFilingInstructions() {
        return FilingInstructions;
    }

    public void setFilingInstructions(String FilingInstructions) {
        this.FilingInstructions = FilingInstructions;
    }

    public String getFormatRequirement() {
        return FormatRequirement;
    }

    public void setFormatRequirement(String FormatRequirement) {
        this.FormatRequirement = FormatRequirement;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public String getCreateUserReaName() {
        return CreateUserReaName;
    }

    public void setCreateUserReaName(String CreateUserReaName) {
        this.CreateUserReaName = CreateUserReaName;
    }

    public String getChildrenCount() {
        return ChildrenCount;
    }

    public void setChildrenCount(String ChildrenCount) {
        this.ChildrenCount = ChildrenCount;
    }
}
