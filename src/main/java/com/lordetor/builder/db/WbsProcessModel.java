/*
 * Describes one process step attached to a work-breakdown node as an xUtils entity in
 * TBL_MODULE_WBS_PROCESS, linked to its node only by the WBSId string. Each row has an integer
 * primary key sid, a server id stored under WP_Id, and an Order column. checked has no @Column and
 * lives only in memory.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_WBS_PROCESS")
public class WbsProcessModel {
    /**
     * 主键
     */
    @Column(isId = true, name = "ID")
    private int sid;
    /**
     * WBS节点id
     */
    @Column(name = "WBSId")
    private String WBSId;
    /**
     * 名称
     */
    @Column(name = "Name")
    private String Name;
    /**
     * 备注
     */
    @Column(name = "Remarks")
    private String Remarks;
    /**
     * 执行类型
     */
    @Column(name = "RourceType")
    private String RourceType;
    /**
     * 工序标识
     */
    @Column(name = "ProcedureId")
    private String ProcedureId;
    /**
     * 本地uuid
     */
    @Column(name = "LocalUUID")
    private String LocalUUID;

    /**
     * 对应后台Id
     */
    @Column(name = "WP_Id")
    private String Id;

    /**
     * 排序
     */
    @Column(name = "Order")
    private int Order;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    /**
     * Id is the server identifier in column WP_Id, kept apart from sid in column ID.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getWBSId() {
        return WBSId;
    }

    public void setWBSId(String WBSId) {
        this.WBSId = WBSId;
    }

    public String getProcedureId() {
        return ProcedureId;
    }

    public void setProcedureId(String procedureId) {
        ProcedureId = procedureId;
    }

    /**
     * Order is a stored int; this class neither sorts by it nor keeps it unique among the steps of
     * one node.
     */
    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /**
     * RourceType is a String here, so comparing it with the int RourceType of WbsModel needs an
     * explicit conversion.
     */
    public String getRourceType() {
        return RourceType;
    }

    public void setRourceType(String rourceType) {
        RourceType = rourceType;
    }

    public String getLocalUUID() {
        return LocalUUID;
    }

    public void setLocalUUID(String localUUID) {
        LocalUUID = localUUID;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * checked is not persisted, so it is false on every object built from a table row.
     */
    private boolean checked;
}
