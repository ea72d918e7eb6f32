/*
 * Holds one step of a document breadcrumb path: the parent id, this id, a display name, a document
 * type and an order number. Pid lets a chain of crumbs be walked back toward the root.
 */
package com.lordetor.builder.model.docinfo;

public class DocCrumbModel {

    /**
     * Pid : 8255e860-182e-4c6e-8c2d-3707fd88b4bc
     * Id : 45502784-b4ba-4e03-8e7f-2ba5fb295520
     * Name : 资料信息
     * DocType : 2
     * OrderNum : 2
     */

    private String Pid;
    private String Id;
    private String Name;
    private int DocType;
    /**
     * Nothing here sorts crumbs. This number defaults to 0 when absent, which places an unset
     * crumb first under ascending order.
     */
    private int OrderNum;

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

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getDocType() {
        return DocType;
    }

    public void setDocType(int DocType) {
        this.DocType = DocType;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }
}
