/*
 * Holds one task's data: the ids linking it to a template, a template field, a work item and a
 * work field, its chosen value and value id with three extra value slots, plan and actual
 * completion dates, an integer status, and lists of owners and result attachments. Getters return
 * fields as stored with no null defaults, so unset strings, dates and lists come back null. Owners
 * are TaskOwnerModel entries and results are WorkTaskAttachModel entries.
 */
package com.lordetor.builder.model.worktask;

import java.util.Date;
import java.util.List;

public class TaskDetailModel {

    /**
     * Id : 任务Id
     * WorkId : 工作项Id
     * WorkFieldId : 工作项字段Id
     * TemplateId : 模板Id
     * TemplateFieldId : 模板字段Id
     * ValueId : 选项值Id
     * Value : 值
     * ValueExt1:Objad
     * ValueExt2 : ObjId
     * ValueExt3 : 实体类BaseObjFullType/"
     * PlanCompleteDate : 2018-06-29T13:46:20.030Z
     * ActualCompleteDate : 2018-06-29T13:46:20.030Z
     * Status : 0:未开始,1:进行中,2:已完成
     * LstUser : [{"UserId":"","UserName":""}]  责任人
     * LstTaskResult : [{"FileId":"","Path":"","Size":0}]   资料
     */

    private String Id;

    private String TemplateId;

    private String TemplateFieldId;

    private String WorkId;

    private String WorkFieldId;

    private String Value;

    private String ValueId;

    /**
     * Three extra string slots with no checks or defaults; what each one holds is decided by
     * whoever fills the model.
     */
    private String ValueExt1;
    private String ValueExt2;
    private String ValueExt3;

    private Date PlanCompleteDate;

    private Date ActualCompleteDate;

    /**
     * Status is a plain int with no range check, so any value set is kept as is, and it is 0 when
     * never set.
     */
    private int Status;
    /**
     * Both lists stay null until set; callers iterating them must check for null first, unlike the
     * getters in this package that return empty lists.
     */
    private List<TaskOwnerModel> LstUser;
    private List<WorkTaskAttachModel> LstTaskResult;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        this.TemplateId = templateId;
    }

    public String getTemplateFieldId() {
        return TemplateFieldId;
    }

    public void setTemplateFieldId(String templateFieldId) {
        this.TemplateFieldId = templateFieldId;
    }

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        this.WorkId = workId;
    }

    public String getWorkFieldId() {
        return WorkFieldId;
    }

    public void setWorkFieldId(String workFieldId) {
        this.WorkFieldId = workFieldId;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getValueId() {
        return ValueId;
    }

    public void setValueId(String valueId) {
        this.ValueId = valueId;
    }

    public String getValueExt1() {
        return ValueExt1;
    }

    public void setValueExt1(String valueExt1) {
        this.ValueExt1 = valueExt1;
    }

    public String getValueExt2() {
        return ValueExt2;
    }

    public void setValueExt2(String valueExt2) {
        this.ValueExt2 = valueExt2;
    }

    public String getValueExt3() {
        return ValueExt3;
    }

    public void setValueExt3(String valueExt3) {
        this.ValueExt3 = valueExt3;
    }

    public Date getPlanCompleteDate() {
        return PlanCompleteDate;
    }

    public void setPlanCompleteDate(Date PlanCompleteDate) {
        this.PlanCompleteDate = PlanCompleteDate;
    }

    public Date getActualCompleteDate() {
        return ActualCompleteDate;
    }

    public void setActualCompleteDate(Date ActualCompleteDate) {
        this.ActualCompleteDate = ActualCompleteDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result are
     * seen by this model.
     */
    public List<TaskOwnerModel> getLstUser() {
        return LstUser;
    }

    public void setLstUser(List<TaskOwnerModel> LstUser) {
        this.LstUser = LstUser;
    }

    public List<WorkTaskAttachModel> getLstTaskResult() {
        return LstTaskResult;
    }

    public void setLstTaskResult(List<WorkTaskAttachModel> lstTaskResult) {
        LstTaskResult = lstTaskResult;
    }
}
