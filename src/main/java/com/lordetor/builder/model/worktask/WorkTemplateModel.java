/*
 * Holds one template's id, name, type and source strings, and three work counts: total, finished
 * and not finished.
 */
package com.lordetor.builder.model.worktask;

public class WorkTemplateModel {

    /**
     * Id : 25189BB6-A068-4A1A-A37F-87C300C755D1
     * Name : 学校管理模版
     * TotalWork : 123
     */

    private String Id;

    private String Name;

    /**
     * The three counts are stored as given; nothing here checks that FinishWork plus NotFinishWork
     * equals TotalWork, so 123, 100 and 10 would all be kept as set.
     */
    private int TotalWork;

    private int FinishWork;

    private int NotFinishWork;

    /**
     * Shares its name with TempType in WorkTemplateGroupModel, but the two are set separately and
     * nothing keeps them equal.
     */
    private String TempType;

    private String TempSource;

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

    public int getTotalWork() {
        return TotalWork;
    }

    public void setTotalWork(int totalWork) {
        TotalWork = totalWork;
    }

    public int getFinishWork() {
        return FinishWork;
    }

    public void setFinishWork(int finishWork) {
        FinishWork = finishWork;
    }

    public int getNotFinishWork() {
        return NotFinishWork;
    }

    public void setNotFinishWork(int notFinishWork) {
        NotFinishWork = notFinishWork;
    }

    public String getTempType() {
        return TempType;
    }

    public void setTempType(String tempType) {
        TempType = tempType;
    }

    public String getTempSource() {
        return TempSource;
    }

    public void setTempSource(String tempSource) {
        TempSource = tempSource;
    }

}
