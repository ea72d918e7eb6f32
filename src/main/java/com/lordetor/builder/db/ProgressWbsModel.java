/*
 * Maps one row of the TBL_MODULE_PROGRESS_WBS table through xUtils annotations, and each row is
 * also a node of a WBS tree. ParentId, Parents, Level and HasChildren are stored columns. The
 * Children and subs lists, the checked flag, the start and end times and the detail object have no
 * @Column, so they are not persisted. Identity for equals and hashCode is the string Id held in
 * the WBS_Id column, not the integer key sid. Two helpers turn slash-separated text in
 * DrawingCount and BudgetPrice into a number by parsing the part before the first slash.
 */
package com.lordetor.builder.db;

import android.text.TextUtils;

import com.lordetor.builder.model.CrumbModel;
import com.lordetor.builder.model.progress.ProgressDetailModel;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_PROGRESS_WBS")
public class ProgressWbsModel implements CrumbModel {
    @Column(name = "Level")//WBS结构树的层级
    private int Level;
    @Column(name = "BeginStation")//工程量：桩号
    private int BeginStation;
    @Column(name = "EndStation")//工程量：桩号
    private int EndStation;
    @Column(name = "ParentId")
    private String ParentId;
    /**
     * Integer primary key of the local table, in the column named ID. It is separate from Id,
     * which holds the WBS_Id column and is the value equals and hashCode compare.
     */
    @Column(name = "ID", isId = true)
    private int sid;
    private String EndTime;
    @Column(name = "PositionMarkId")
    private String PositionMarkId;
    @Column(name = "IdentityId")
    private int IdentityId;
    @Column(name = "PriceType")
    private int PriceType;
    /**
     * Not a column: a second child list beside Children, and no method of this class touches it
     * except its own getter and setter.
     */
    private List<ProgressWbsModel> subs;
    private String StartTime;
    @Column(name = "Type")
    private int Type;
    @Column(name = "ComprehensivePrice")//工序综合价格
            private double ComprehensivePrice;
    @Column(name = "RourceType")
    private int RourceType;
    @Column(name = "DrawingNum")
    private String DrawingNum;
    @Column(name = "Order")
    private int Order;
    private boolean checked;
    @Column(name = "BAK2")
    private String BAK2;
    @Column(name = "BudgetPrice")
    private String BudgetPrice;
    @Column(name = "BAK1")
    private String BAK1;
    @Column(name = "Parents")
    private String Parents;
    @Column(name = "Name")
    private String Name;
    @Column(name = "SQAdd")
    private boolean SQAdd;
    @Column(name = "CompletionAmount")
    private double CompletionAmount;
    @Column(name = "BudgetId")
    private String BudgetId;
    @Column(name = "IsToSmall")
    private boolean IsToSmall;
    @Column(name = "WConstructionPrice")
    private double WConstructionPrice;
    /**
     * Attached detail object; not a column, so it is not saved with the row.
     */
    private ProgressDetailModel detail;
    @Column(name = "PositionMarkName")
    private String PositionMarkName;
    @Column(name = "DrawingCount")
    private String DrawingCount;
    /**
     * The string identity used by equals, hashCode and toString, stored in the WBS_Id column while
     * the column named ID holds sid.
     */
    @Column(name = "WBS_Id")
    private String Id;
    @Column(name = "BAK3")
    private String BAK3;
    @Column(name = "ProcessId")
    private String ProcessId;
    @Column(name = "Unit")
    private String Unit;
    @Column(name = "LocalUUID")
    private String LocalUUID;
    @Column(name = "HasProcess")
    private boolean HasProcess;
    @Column(name = "HasChildren")
    private boolean HasChildren;
    /**
     * Not persisted; HasChildren is the stored column, so after loading from the table this list
     * stays null until set, even when HasChildren is true.
     */
    private List<ProgressWbsModel> Children;
    @Column(name = "PositionMarkNumber")
    private String PositionMarkNumber;
    @Column(name = "IsCompleted")
    private boolean IsCompleted;


    public boolean isToSmall() {
        return IsToSmall;
    }

    public void setToSmall(boolean toSmall) {
        IsToSmall = toSmall;
    }

    public String getPositionMarkNumber() {
        // A null value comes back as an empty string, so callers can concatenate or compare it
        // without a null check; the setter still stores null as given.
        return PositionMarkNumber==null ?  "" : PositionMarkNumber;
    }

    public void setPositionMarkNumber(String positionMarkNumber) {
        PositionMarkNumber = positionMarkNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ProgressWbsModel> getSubs() {
        return subs;
    }

    public void setSubs(List<ProgressWbsModel> subs) {
        this.subs = subs;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        this.ParentId = parentId;
    }

    /**
     * Declared here among the methods but mapped like any other field, to the Number column.
     */
    @Column(name = "Number")
    private String Number;


    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        this.Number = number;
    }

    /**
     * Satisfies CrumbModel with the stored Name, which may be null.
     */
    @Override
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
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

    public String getDrawingCount() {
        return DrawingCount;
    }

    /**
     * Returns the number before the first slash, e.g. "12.5/m3" gives 12.5, and null or empty text
     * gives 0.0. A lone "/" splits into no parts at all, which is why the length check guards
     * prices[0] and the result falls through to 0.0.
     */
    public double getDrawingCountDouble() {
        if (TextUtils.isEmpty(DrawingCount))
            return 0.0;
        String[] prices = this.DrawingCount.split("/");
        if (prices != null && prices.length > 0) {
            try {
                // Parse failures are caught and reported as 0, e.g. "abc/2", or "/5", whose first
                // part is empty.
                return Double.parseDouble(prices[0]);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0.0;
    }

    public void setDrawingCount(String drawingCount) {
        DrawingCount = drawingCount;
    }

    public int getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(int identityId) {
        this.IdentityId = identityId;
    }

    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        this.Parents = parents;
    }

    public boolean isHasChildren() {
        return HasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.HasChildren = hasChildren;
    }

    public boolean isHasProcess() {
        return HasProcess;
    }

    public void setHasProcess(boolean hasProcess) {
        this.HasProcess = hasProcess;
    }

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

    public boolean isSQAdd() {
        return SQAdd;
    }

    public void setSQAdd(boolean SQAdd) {
        this.SQAdd = SQAdd;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        this.ProcessId = processId;
    }

    public int getRourceType() {
        return RourceType;
    }

    public void setRourceType(int rourceType) {
        RourceType = rourceType;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        this.Order = order;
    }

    public double getWConstructionPrice() {
        return WConstructionPrice;
    }

    public void setWConstructionPrice(double WConstructionPrice) {
        this.WConstructionPrice = WConstructionPrice;
    }

    public String getBudgetPrice() {
        return BudgetPrice;
    }

    public void setBudgetPrice(String budgetPrice) {
        this.BudgetPrice = budgetPrice;
    }

    /**
     * Same first-part rule as getDrawingCountDouble, e.g. "300/item" gives 300.0, and null or
     * empty text gives 0.0.
     */
    public double getBudgetPriceDouble() {
        if (TextUtils.isEmpty(BudgetPrice))
            return 0.0;
        String[] prices = this.BudgetPrice.split("/");
        if (prices != null) {
            return Double.parseDouble(prices[0]);
        }
        return 0.0;
    }


    public double getComprehensivePrice() {
        return ComprehensivePrice;
    }

    public void setComprehensivePrice(double comprehensivePrice) {
        ComprehensivePrice = comprehensivePrice;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getBeginStation() {
        return BeginStation;
    }

    public void setBeginStation(int beginStation) {
        BeginStation = beginStation;
    }

    public int getEndStation() {
        return EndStation;
    }

    public void setEndStation(int endStation) {
        EndStation = endStation;
    }

    public String getPositionMarkId() {
        return PositionMarkId;
    }

    public void setPositionMarkId(String positionMarkId) {
        PositionMarkId = positionMarkId;
    }

    public String getPositionMarkName() {
        return PositionMarkName;
    }

    public void setPositionMarkName(String positionMarkName) {
        PositionMarkName = positionMarkName;
    }

    public String getBudgetId() {
        return BudgetId;
    }

    public void setBudgetId(String budgetId) {
        BudgetId = budgetId;
    }

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public String getLocalUUID() {
        return LocalUUID;
    }

    public void setLocalUUID(String localUUID) {
        LocalUUID = localUUID;
    }

    public List<ProgressWbsModel> getChildren() {
        return Children;
    }

    public void setChildren(List<ProgressWbsModel> children) {
        Children = children;
    }

    public boolean isCompleted() {
        return IsCompleted;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public double getCompletionAmount() {
        return CompletionAmount;
    }

    public void setCompletionAmount(double completionAmount) {
        CompletionAmount = completionAmount;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public ProgressDetailModel getDetail() {
        return detail;
    }

    public void setDetail(ProgressDetailModel detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Prints Id and Name joined by a comma, e.g. "A01,Earthwork"; null values print as the
        // word null.
        return getId() + "," + getName();
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or one of another type is rejected before the cast.
        if (!(o instanceof ProgressWbsModel)) return false;
        ProgressWbsModel p = (ProgressWbsModel) o;

        // Only the Id strings decide, so sid and every other field are ignored. TextUtils.equals
        // treats two null Ids as equal, so all nodes without an Id compare equal to one another.
        return TextUtils.equals(this.getId(), p.getId());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal Ids give equal hashes, and a null Id hashes to 0,
        // matching the null-equals-null case.
        return Id == null ? 0 : Id.hashCode();
    }

}
