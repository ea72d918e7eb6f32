/*
 * Holds one node of a position-mark tree in table TBL_POSITION_MARK. Only the flat fields are
 * stored, and the link to a parent is kept as the ParentId string. Children and isChecked exist
 * only in memory.
 */
package com.lordetor.builder.db;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_POSITION_MARK")
public class PositionMarkModel {

    /**
     * The String UUID key has autoGen set to false, so the library does not create it. The value
     * set through setId is what gets stored as the key.
     */
    @Column(name = "UUID" ,isId = true, autoGen = false)
    private String Id;

    @Column(name = "Type")
    private int Type;

    @Column(name = "Name")
    private String Name;

    @Column(name = "Unit")
    private String Unit;

    @Column(name = "ParentId")
    private String ParentId;

    @Column(name = "Order")
    private int Order;

    /**
     * Not stored. On objects read from the table this list is null until a caller fills it, and
     * only the ParentId values survive a save.
     */
    private List<PositionMarkModel> Children;

    /**
     * Not annotated, so a loaded node always starts unchecked.
     */
    private boolean isChecked;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public List<PositionMarkModel> getChildren() {
        return Children;
    }

    public void setChildren(List<PositionMarkModel> children) {
        Children = children;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
