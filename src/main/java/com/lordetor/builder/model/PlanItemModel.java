/*
 * Describes one plan entry in a project: its type, its calendar position (year, quarter, month,
 * ten-day period, week and a WeekOrTenDay value), a date, a name, begin and end times, an enable
 * flag and its creator. Every getter returns its field as stored, with no checks between fields.
 * Two lower-case fields, checked and num, sit apart from the capitalised ones and are changed only
 * through their own setters.
 */
package com.lordetor.builder.model;

import java.util.Date;

public class PlanItemModel {

    private String Id;
    private String PrjId;
    /**
     * Type and WeekOrTenDay are raw int codes with no mapping here; both read 0 until set.
     */
    private int Type;
    private int WeekOrTenDay;
    private int Year;
    private int Quarter;
    private int Month;
    /**
     * Each calendar field is stored on its own, and nothing here checks that Month falls within
     * Quarter or Week within Year, so callers must keep them consistent.
     */
    private int TenDays;
    private int Week;
    /**
     * Inside this class, a bare Date in an expression, such as the start of a static call, names
     * this field rather than the java.util.Date type, because a variable obscures a type of the
     * same name.
     */
    private Date Date;
    private String Name;
    /**
     * BeginTime and EndTime are mutable Date objects held by reference, and nothing checks that
     * BeginTime comes before EndTime.
     */
    private Date BeginTime;
    private Date EndTime;
    private boolean Enable;
    private String CreateBy;
    private String PlanAllName;

    /**
     * checked and num start as false and 0 and do not depend on any other field.
     */
    private boolean checked;
    private int num;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPrjId() {
        return PrjId;
    }

    public void setPrjId(String PrjId) {
        this.PrjId = PrjId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getWeekOrTenDay() {
        return WeekOrTenDay;
    }

    public void setWeekOrTenDay(int WeekOrTenDay) {
        this.WeekOrTenDay = WeekOrTenDay;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }

    public int getQuarter() {
        return Quarter;
    }

    public void setQuarter(int Quarter) {
        this.Quarter = Quarter;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int Month) {
        this.Month = Month;
    }

    public int getTenDays() {
        return TenDays;
    }

    public void setTenDays(int TenDays) {
        this.TenDays = TenDays;
    }

    public int getWeek() {
        return Week;
    }

    public void setWeek(int Week) {
        this.Week = Week;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Date getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(Date BeginTime) {
        this.BeginTime = BeginTime;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean Enable) {
        this.Enable = Enable;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String CreateBy) {
        this.CreateBy = CreateBy;
    }

    public String getPlanAllName() {
        return PlanAllName;
    }

    public void setPlanAllName(String PlanAllName) {
        this.PlanAllName = PlanAllName;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
