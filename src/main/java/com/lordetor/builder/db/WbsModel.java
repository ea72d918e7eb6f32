/*
 * Describes one work-breakdown node as an xUtils table entity that holds both values received from
 * the server and values kept only on the device. Fields annotated with @Column map to columns of
 * TBL_MODULE_WBS. Fields without the annotation, such as AllName, Price, ProcessId, checked, subs,
 * Children and the completion totals, live in memory only and are never written to or read back
 * from the table. equals treats two nodes as the same node either by their server Id plus local
 * UUID or by their parent plus name, and hashCode is constant to stay consistent with that.
 */
package com.lordetor.builder.db;

import android.text.TextUtils;

import com.lordetor.builder.model.CrumbModel;

import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name and the column name strings fix the stored schema; changing a name string remaps
 * the field, so rows written under the old name are no longer read back into it.
 */
@Table(name = "TBL_MODULE_WBS")
public class WbsModel implements CrumbModel {
    //region 本地字段
    /**
     * 本地id
     */
    @Column(name = "LocalUUID")
    private String LocalUUID;
    /**
     * BAK1 to BAK3 are plain persisted strings; no logic in this class reads or derives them.
     */
    @Column(name = "BAK1")
    private String BAK1;
    /**
     * 备用字段2
     */
    @Column(name = "BAK2")
    private String BAK2;
    /**
     * 备用字段3
     */
    @Column(name = "BAK3")
    private String BAK3;
    /**
     * 本地类型(用于区分添加数据类型)
     */
    @Column(name = "LocalType")
    private int LocalType;
    /**
     * 数据唯一标识
     */
    @Column(isId = true, name = "ID")
    private int sid;
    /**
     * 是否有工序
     */
    @Column(name = "HasProcess")
    private boolean HasProcess;
    /**
     * BudgetId and PriceType are persisted local columns that change only through their setters;
     * nothing in this class derives them.
     */
    @Column(name = "BudgetId")
    private String BudgetId;
    @Column(name = "PriceType")
    private int PriceType;
    //endregion

    //region 服务器的字段
    /**
     * 唯一标识
     */
    @Column(name = "WBS_Id")
    private String Id;
    /**
     * 父id
     */
    @Column(name = "ParentId")
    private String ParentId;
    /**
     * 编号
     */
    @Column(name = "Number")
    private String Number;
    /**
     * 名称
     */
    @Column(name = "Name")
    private String Name;
    /**
     * 类型
     */
    @Column(name = "Type")
    private int Type;
    /**
     * 单位
     */
    @Column(name = "Unit")
    private String Unit;
    /**
     * 图纸数量
     */
    @Column(name = "DrawingCount")
    private double DrawingCount;
    /**
     * 上级节点id,逗号分隔
     */
    @Column(name = "Parents")
    private String Parents;
    /**
     * id标识符
     */
    @Column(name = "IdentityId")
    private int IdentityId;
    /**
     * 是否有子级
     */
    @Column(name = "HasChildren")
    private boolean HasChildren;
    /**
     * 是否展开
     */
    @Column(name = "Unfold")
    private boolean Unfold;

    public boolean isAllot() {
        return IsAllot;
    }

    public void setAllot(boolean allot) {
        IsAllot = allot;
    }

    /**
     * 是否分配
     */
    @Column(name = "IsAllot")
    private boolean IsAllot;

    /**
     * ActualCount is stored as a double, like DrawingCount.
     */
    public double getActualCount() {
        return ActualCount;
    }

    public void setActualCount(double actualCount) {
        ActualCount = actualCount;
    }

    /**
     * 员工实际完成
     */
    @Column(name = "ActualCount")
    private double ActualCount;

    /**
     * CompletionId is a persisted string. CurrentPeriodCount and PriorPeriodCount below are stored
     * separately, and nothing here adds them into ActualCount or TotalCompletionCount.
     */
    @Column(name = "CompletionId")
    private String CompletionId;

    /**
     * 本期
     */
    @Column(name = "CurrentPeriodCount")
    private double CurrentPeriodCount;

    /**
     * 前期
     */
    @Column(name = "PriorPeriodCount")
    private double PriorPeriodCount;

    /**
     * 开始施工-时间
     */
    @Column(name = "StartWorkTime")
    private Date StartWorkTime;

    /**
     * 完工-备注
     */
    @Column(name = "CompleteRemarks")
    private String CompleteRemarks;

    /**
     * 完工-时间
     */
    @Column(name = "CompleteWorkTime")
    private Date CompleteWorkTime;

    /**
     * 开工-备注
     */
    @Column(name = "StartRemarks")
    private String StartRemarks;

    /**
     * 图纸名称,逗号分隔
     */
    @Column(name = "DrawingNum")
    private String DrawingNum;

    public boolean isCompletion() {
        return IsCompletion;
    }

    public void setCompletion(boolean completion) {
        IsCompletion = completion;
    }

    /**
     * 是否完工
     */
    @Column(name = "IsCompletion")
    private boolean IsCompletion;

    public boolean isQuality() {
        return IsQuality;
    }

    public void setQuality(boolean quality) {
        IsQuality = quality;
    }

    /**
     * 是否质检
     */
    @Column(name = "IsQuality")
    private boolean IsQuality;

//endregion

    //region 本地字段

    @Column(name = "IsAddStart")
    private boolean IsAddStart;

    @Column(name = "HasItem")
    private boolean HasItem;

    /**
     * IsAddProcess and SQAdd are persisted local flags set only by callers; their accessors are
     * setAddProcess/isAddProcess and setSQAdd/isSQAdd further down.
     */
    @Column(name = "IsAddProcess")
    private boolean IsAddProcess;
    @Column(name = "SQAdd")
    private boolean SQAdd;

    /**
     * 完整名称
     */
    private String AllName;

    /**
     * PositionMarkName is persisted, and its accessors appear later next to those of
     * PositionMarkId.
     */
    @Column(name = "PositionMarkName")
    private String PositionMarkName;

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    private double Price;

    public String getBudgetPrice() {
        return BudgetPrice;
    }

    public void setBudgetPrice(String budgetPrice) {
        BudgetPrice = budgetPrice;
    }

    /**
     * 预算价格
     */
    @Column(name = "BudgetPrice")
    private String BudgetPrice;

    /**
     * BeginStation and EndStation are both persisted doubles; no ordering between the two values
     * is enforced here.
     */
    public double getBeginStation() {
        return BeginStation;
    }

    public void setBeginStation(double beginStation) {
        BeginStation = beginStation;
    }

    @Column(name = "BeginStation")
    private double BeginStation;

    public double getEndStation() {
        return EndStation;
    }

    public void setEndStation(double endStation) {
        EndStation = endStation;
    }

    /**
     * 位置id
     */
    @Column(name = "PositionMarkId")
    private String PositionMarkId;

    @Column(name = "EndStation")
    private double EndStation;

    /**
     * 基础部位选择
     */
    @Column(name = "StationCode")
    private String StationCode;

    public String getStationCode() {
        return StationCode;
    }

    public void setStationCode(String stationCode) {
        StationCode = stationCode;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        ProcessId = processId;
    }

    private String ProcessId;

    /**
     * RourceType is an int column here, while WbsProcessModel keeps a field of the same name as a
     * String.
     */
    public int getRourceType() {
        return RourceType;
    }

    public void setRourceType(int rourceType) {
        RourceType = rourceType;
    }

    @Column(name = "RourceType")
    private int RourceType;

    public String getPositionMarkName() {
        return PositionMarkName;
    }

    public void setPositionMarkName(String positionMarkName) {
        PositionMarkName = positionMarkName;
    }

    public String getPositionMarkId() {
        return PositionMarkId;
    }

    public void setPositionMarkId(String positionMarkId) {
        PositionMarkId = positionMarkId;
    }

    //endregion

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked;

    /**
     * subs and Children are two separate in-memory child lists: setting one leaves the other
     * untouched, and neither is filled when a row is loaded.
     */
    public List<WbsModel> getSubs() {
        return subs;
    }

    public void setSubs(List<WbsModel> subs) {
        this.subs = subs;
    }

    private List<WbsModel> subs;

    /**
     * Id is the server identifier stored under the WBS_Id column, distinct from sid, the integer
     * key in column ID.
     */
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

    @Override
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

    /**
     * Parents is kept as one string; this class never splits it or checks it against ParentId.
     */
    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    /**
     * HasChildren is a stored flag set by callers, not computed from subs or Children.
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

    /**
     * sid maps to the ID column marked isId, the table's primary key, and is independent of the
     * server Id.
     */
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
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

    public int getLocalType() {
        return LocalType;
    }

    public void setLocalType(int localType) {
        LocalType = localType;
    }

    public String getCompletionId() {
        return CompletionId;
    }

    public void setCompletionId(String completionId) {
        CompletionId = completionId;
    }

    public Date getStartWorkTime() {
        return StartWorkTime;
    }

    public void setStartWorkTime(Date startWorkTime) {
        StartWorkTime = startWorkTime;
    }

    public Date getCompleteWorkTime() {
        return CompleteWorkTime;
    }

    public void setCompleteWorkTime(Date completeWorkTime) {
        CompleteWorkTime = completeWorkTime;
    }

    public double getCurrentPeriodCount() {
        return CurrentPeriodCount;
    }

    public void setCurrentPeriodCount(double currentPeriodCount) {
        CurrentPeriodCount = currentPeriodCount;
    }

    public double getPriorPeriodCount() {
        return PriorPeriodCount;
    }

    public void setPriorPeriodCount(double priorPeriodCount) {
        PriorPeriodCount = priorPeriodCount;
    }

    public String getStartRemarks() {
        return StartRemarks;
    }

    public void setStartRemarks(String startRemarks) {
        StartRemarks = startRemarks;
    }

    public String getCompleteRemarks() {
        return CompleteRemarks;
    }

    public void setCompleteRemarks(String completeRemarks) {
        CompleteRemarks = completeRemarks;
    }

    /**
     * Unfold is persisted, so an expanded or collapsed state set here is written with the row,
     * unlike checked.
     */
    public boolean isUnfold() {
        return Unfold;
    }

    public void setUnfold(boolean unfold) {
        Unfold = unfold;
    }

    public boolean isAddStart() {
        return IsAddStart;
    }

    public void setAddStart(boolean addStart) {
        IsAddStart = addStart;
    }

    /**
     * LocalUUID pairs with Id in the first identity test of equals, so both must match for that
     * branch to hold.
     */
    public String getLocalUUID() {
        return LocalUUID;
    }

    public void setLocalUUID(String localUUID) {
        LocalUUID = localUUID;
    }

    public boolean isHasItem() {
        return HasItem;
    }

    public void setHasItem(boolean hasItem) {
        HasItem = hasItem;
    }

    public boolean isAddProcess() {
        return IsAddProcess;
    }

    public void setAddProcess(boolean addProcess) {
        IsAddProcess = addProcess;
    }

    public boolean isSQAdd() {
        return SQAdd;
    }

    public void setSQAdd(boolean SQAdd) {
        this.SQAdd = SQAdd;
    }

    @Override
    public String toString() {
        // Joins Id and Name with a comma: Id "A1" and Name "Slab" give "A1,Slab", and a null Id
        // prints as "null" through string concatenation.
        return getId() + "," + getName();
    }

    // 同一节点：Id与本地UUID都相同，或父级与名称都相同
    @Override
    public boolean equals(Object obj) {
        WbsModel model = (WbsModel) obj;
        // A null argument reaches this check after the cast, because casting null succeeds and
        // yields null.
        if (model == null)
            return false;
        // && binds tighter than ||, so this reads as (Id and LocalUUID equal) or (ParentId and
        // Name equal). TextUtils.equals counts two nulls as equal, so two nodes with null Id and
        // null LocalUUID match through the first pair whatever their names.
        if (TextUtils.equals(getId(), model.getId()) && TextUtils.equals(getLocalUUID(), model.getLocalUUID()) ||
                TextUtils.equals(getParentId(), model.getParentId()) && TextUtils.equals(getName(), model.getName()))
            return true;
        return false;
    }

    // equals can match on either of two field pairs, so no single field can feed the hash
    // without breaking the contract; a constant keeps equal nodes in the same bucket.
    @Override
    public int hashCode() {
        // Every instance returns the same hash, so HashSet and HashMap put all nodes in one bucket
        // and separate them only through equals.
        return 0;
    }

    /**
     * AllName is not persisted and is never built from Name or Parents here; callers must set it.
     */
    public String getAllName() {
        return AllName;
    }

    public void setAllName(String allName) {
        AllName = allName;
    }

    /**
     * TotalCompletionCount, SurplusCount, TotalAmount, CompletionAmount, SurplusAmount and
     * CompletePercentage are in-memory values set only by callers. None is computed from the
     * others, so SurplusCount is not kept equal to TotalAmount minus TotalCompletionCount by this
     * class.
     */
    public double getTotalCompletionCount() {
        return TotalCompletionCount;
    }

    public void setTotalCompletionCount(double totalCompletionCount) {
        TotalCompletionCount = totalCompletionCount;
    }

    /**
     * 累计完成工程量
     */
    private double TotalCompletionCount;

    public double getSurplusCount() {
        return SurplusCount;
    }

    public void setSurplusCount(double surplusCount) {
        SurplusCount = surplusCount;
    }

    /**
     * 剩余工程量
     */
    private double SurplusCount;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * 工程总量
     */
    private double TotalAmount;

    public double getCompletionAmount() {
        return CompletionAmount;
    }

    public void setCompletionAmount(double completionAmount) {
        CompletionAmount = completionAmount;
    }

    /**
     * 累计完成金额
     */
    private double CompletionAmount;

    public double getSurplusAmount() {
        return SurplusAmount;
    }

    public void setSurplusAmount(double surplusAmount) {
        SurplusAmount = surplusAmount;
    }

    /**
     * 剩余金额
     */
    private double SurplusAmount;

    /**
     * No range is applied to the percentage stored here.
     */
    public double getCompletePercentage() {
        return CompletePercentage;
    }

    public void setCompletePercentage(double completePercentage) {
        CompletePercentage = completePercentage;
    }

    /**
     * 完成百分比
     */
    private double CompletePercentage;

    /**
     * 子级节点
     */
    public List<WbsModel> getChildren() {
        return Children;
    }

    public void setChildren(List<WbsModel> children) {
        this.Children = children;
    }

    private List<WbsModel> Children;

    /**
     * IsLastSecondLeavl and IsALeaf are in-memory flags set by callers, not derived from Children
     * or HasChildren.
     */
    public boolean isLastSecondLeavl() {
        return IsLastSecondLeavl;
    }

    public void setLastSecondLeavl(boolean lastSecondLeavl) {
        IsLastSecondLeavl = lastSecondLeavl;
    }

    /**
     * 是否是倒数第二层
     */
    private boolean IsLastSecondLeavl;

    public boolean isALeaf() {
        return IsALeaf;
    }

    public void setALeaf(boolean ALeaf) {
        IsALeaf = ALeaf;
    }

    /**
     * 是否是叶子节点
     */
    private boolean IsALeaf;

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public String getBudgetId() {
        return BudgetId;
    }

    public void setBudgetId(String budgetId) {
        BudgetId = budgetId;
    }
}
