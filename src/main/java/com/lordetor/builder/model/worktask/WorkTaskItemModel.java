/*
 * Holds one task entry that links a work item and work field to a template field, with its value
 * and value id, plan and actual completion dates, an integer status and a local checked flag. It
 * carries the same core fields as TaskDetailModel but no extension slots, owners or results.
 * Getters return stored values, so unset strings and dates are null.
 */
package com.lordetor.builder.model.worktask;

import java.util.Date;

public class WorkTaskItemModel {

    /**
     * Id : FBB98F17-8B08-4C93-B78E-A6B16DB2BA4E
     * TemplateId : 12003678-C9B5-4C36-CABA-08252E03DB42
     * TemplateFieldId : B73FB1C9-AACD-498A-9393-A2205E959F32
     * WorkId : B1C82514-8AAF-40DC-9104-9CCDF005797D
     * WorkFieldId : F13844FB-46C5-418A-9FEA-C16ACB01C48C
     * Value : 责任人一
     * ValueId : C4DE854F-B4FA-4CC2-A639-DCFD8637A3D2
     * PlanCompleteDate : 2018-06-21T14:12:41.433Z
     * ActualCompleteDate : 2018-06-21T14:12:41.433Z
     * Status : 0
     */

    private String Id;

    private String TemplateId;

    private String TemplateFieldId;

    private String WorkId;

    private String WorkFieldId;

    private String Value;

    private String ValueId;

    private Date PlanCompleteDate;

    private Date ActualCompleteDate;

    /**
     * Status is an unchecked int that is 0 when never set.
     */
    private int Status;

    /*local用于app*/
    private boolean Checked;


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

    /**
     * Returns the stored Date object itself, so changing it through the result alters this model
     * too.
     */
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
     * Returns the app-side selection flag, false by default and changed only through setChecked.
     */
    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }
}
