/*
 * Record for one node of a WBS tree, packed with MessagePack through @Index positions 0 to 15,
 * which must stay unique and match the peer's layout. Tree shape is stored three ways: ParentId
 * points to the direct parent, Parents holds the id chain as one comma-separated string, and
 * HasChildren marks inner nodes. All fields are private and reached only through getter and setter
 * pairs, so the packer relies on the annotations rather than field order.
 */
package com.lordetor.builder.test;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class WbsModel {
    /**
     * Integer sid and String Id are separate slots at positions 0 and 1; setting one does not
     * change the other.
     */
    @Index(0)
    private int sid;//SID
    @Index(1)
    private String Id;//id
    @Index(2)
    private String ParentId;//父级
    @Index(3)
    private String Number;//编码
    @Index(4)
    private String Name;//名称
    @Index(5)
    private int Type;//节点类型（0 单位工程或者建立，1 单项工程或者分区 2 分部工程或者键筑物 3 子分部或者工序 4 分项或者路段 5 间接点）
    /**
     * Kept as a String, so a reader must parse it before doing arithmetic with it.
     */
    @Index(6)
    private String  DrawingNum;//完成系数(比例)
    @Index(7)
    private String Unit;//单位
    /**
     * A double, unlike DrawingNum, so it packs as a floating-point number.
     */
    @Index(8)
    private double  DrawingCount;//图纸量(初始量,关联关系变更或图纸变更，不变)
    @Index(9)
    private int IdentityId;//关联的组织id
    /**
     * Being plain text, this must be split on "," to get the ancestor ids; the node's own id is
     * one of the parts.
     */
    @Index(10)
    private String Parents;//该节点所有的父id（包括自身）使用","分割
    @Index(11)
    private boolean HasChildren;//是否有子节点
    @Index(12)
    private boolean HasProcess;//是否有进度 (HasChildren为True时 该为 True 有任意一个子WBS HasProcess == TRUE)
    /**
     * The three spare slots take positions 13 to 15, so any new field has to start at index 16 to
     * keep earlier positions meaningful.
     */
    @Index(13)
    private String BAK1;//预留字段1
    @Index(14)
    private String BAK2;//预留字段2
    @Index(15)
    private String BAK3;//预留字段3

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getDrawingNum() {
        return DrawingNum;
    }

    public void setDrawingNum(String drawingNum) {
        DrawingNum = drawingNum;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public double getDrawingCount() {
        return DrawingCount;
    }

    public void setDrawingCount(double drawingCount) {
        DrawingCount = drawingCount;
    }

    public int getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(int identityId) {
        IdentityId = identityId;
    }

    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    /**
     * Boolean getters use the "is" prefix on the field name, which is why the method reads
     * isHasChildren.
     */
    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        HasChildren = hasChildren;
    }

    public boolean isHasProcess() {
        return HasProcess;
    }

    public void setHasProcess(boolean hasProcess) {
        HasProcess = hasProcess;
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
}
