/*
 * Maps a node of a task tree to the xUtils table TBL_RISK_TASK. A node carries its name, numeric
 * level, parent id, location, frequency and device details, along with flags for having children
 * and being checked, a source code, an order and a type. ParentId links a node to its parent. The
 * Children list holds the in-memory subtree and is not stored, so a tree read back from the table
 * has to be rebuilt from the ParentId links.
 */
package com.lordetor.builder.model.dangers;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_RISK_TASK")
public class RiskTaskModel {

    /**
     * ID : 17fb7f47-899e-4305-82f5-a4165c24bab2
     * Name : 水库围坝维护/安全设施维护
     * Level : 2
     * ParentId : 07531641-d336-4235-a3c9-49ccae118628
     * Remark :
     */

    @Column(name = "Id", isId = true, autoGen = false)
    private String ID;
    @Column(name = "Name")
    private String Name;
    /**
     * An int here, while RiskSourceModel keeps Level as text. The sample value 2 is a depth-like
     * number, not a label.
     */
    @Column(name = "Level")
    private int Level;
    /**
     * Links a node to its parent's ID. A node with no parent keeps whatever value the caller
     * leaves, which by default is null.
     */
    @Column(name = "ParentId")
    private String ParentId;
    @Column(name = "Remark")
    private String Remark;

    @Column(name = "Location")
    private String Location;

    @Column(name = "Frequency")
    private String Frequency;
    @Column(name = "DeviceProperty")
    private String DeviceProperty;
    @Column(name = "EquipmentModel")
    private String EquipmentModel;

    /**
     * This persisted flag is separate from the Children list. It can say true while Children is
     * still null, for example after a load from the table.
     */
    @Column(name = "HasChildren")
    private boolean HasChildren;
    /**
     * The selection state is stored as a column, so a checked mark survives a round trip through
     * the table.
     */
    @Column(name = "Checked")
    private boolean Checked;

    /**
     * An int here, while the RiskSourceModel field with the same name is a String.
     */
    @Column(name = "RiskFrom")
    private int RiskFrom;

    /**
     * Starts at 0 when unset, so unordered nodes sort together ahead of any with positive values.
     */
    @Column(name = "Order")
    private int Order;

    @Column(name = "Type")
    private int Type;

    private List<RiskTaskModel> Children;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int Level) {
        this.Level = Level;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public String getDeviceProperty() {
        return DeviceProperty;
    }

    public void setDeviceProperty(String deviceProperty) {
        DeviceProperty = deviceProperty;
    }

    public String getEquipmentModel() {
        return EquipmentModel;
    }

    public void setEquipmentModel(String equipmentModel) {
        EquipmentModel = equipmentModel;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public int getRiskFrom() {
        return RiskFrom;
    }

    public void setRiskFrom(int riskFrom) {
        RiskFrom = riskFrom;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    /**
     * Returns the live list reference. Callers that add to it change this node's subtree directly.
     */
    public List<RiskTaskModel> getChildren() {
        return Children;
    }

    public void setChildren(List<RiskTaskModel> children) {
        Children = children;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
