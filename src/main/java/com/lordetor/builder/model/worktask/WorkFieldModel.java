/*
 * Groups the fields of one work item: template and work ids, an EP id, an integer status, a work
 * name, a list of WorkFieldItemModel field definitions and a second list of the same type for
 * subtasks. Only getEPId substitutes a default, an empty string; every other getter, including
 * those for both lists, returns the stored value and may give null.
 */
package com.lordetor.builder.model.worktask;

import java.util.List;

public class WorkFieldModel {

    /**
     * TemplateId : 5BAA34E8-A65A-4517-BA6D-CD714CAC3944
     * WorkId : B1C82514-8AAF-40DC-9104-9CCDF005797D
     * FieldList : [{"TemplateFieldId":"94f01d17-2fa1-45e0-aa9a-e7af80c6d3f9","FieldName":"控制工程3","FieldId":"aff6defa-1be2-4cb6-b8f4-f7122d681560","Value":"","ValueId":"","FieldType":5,"ControlType":3,"SourceType":5,"IsRequired":false,"IsEnabled":true,"CharLength":20,"Decimals":0,"DateFormatter":""},{"TemplateFieldId":"eaf7b201-24e1-46a4-9404-ff50571b508c","FieldName":"小数位数上传","FieldId":"54491f10-ca71-4005-9f34-d4de2bfc87e3","Value":"","ValueId":"","FieldType":6,"ControlType":1,"SourceType":4,"IsRequired":false,"IsEnabled":true,"CharLength":20,"Decimals":3,"DateFormatter":""},{"TemplateFieldId":"eaf7b201-24e1-46a4-9404-ff50571b508c","FieldName":"数字小数位数","FieldId":"2198f90c-c55e-42b6-bb9b-c3dde81aea28","Value":"","ValueId":"","FieldType":6,"ControlType":3,"SourceType":4,"IsRequired":false,"IsEnabled":true,"CharLength":20,"Decimals":2,"DateFormatter":""},{"TemplateFieldId":"1b886a22-cecd-496b-b854-8c355b7ba2cb","FieldName":"日期格式","FieldId":"3f440d6a-676b-49c7-ae99-bbe70011148f","Value":"","ValueId":"","FieldType":1,"ControlType":3,"SourceType":4,"IsRequired":false,"IsEnabled":true,"CharLength":20,"Decimals":0,"DateFormatter":"yyyy-MM"},{"TemplateFieldId":"1b886a22-cecd-496b-b854-8c355b7ba2cb","FieldName":"日期格式","FieldId":"10e7cb37-63f0-4056-86f9-3e58798b1c3c","Value":"","ValueId":"","FieldType":1,"ControlType":3,"SourceType":4,"IsRequired":false,"IsEnabled":true,"CharLength":20,"Decimals":0,"DateFormatter":"yyyy-MM-dd"}]
     */


    private String TemplateId;

    private String WorkId;

    private String EPId;

    /**
     * Status is a plain int with no range check here; it is 0 when never set.
     */
    private int Status;
    /*字段属性*/
    private List<WorkFieldItemModel> FieldList;
    /*工作项名称*/
    private String WorkName;
    /*子任务*/
    private List<WorkFieldItemModel> TaskList;


    public String getEPId() {
        if(EPId == null) return "";
        return EPId;
    }

    public void setEPId(String EPId) {
        this.EPId = EPId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getWorkId() {
        return WorkId;
    }

    public void setWorkId(String workId) {
        WorkId = workId;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits to it show up in this model; null means
     * no field list was set.
     */
    public List<WorkFieldItemModel> getFieldList() {
        return FieldList;
    }

    public void setFieldList(List<WorkFieldItemModel> fieldList) {
        FieldList = fieldList;
    }

    /**
     * TaskList reuses WorkFieldItemModel, so subtasks carry the same template, value and task
     * properties as fields; which of them are filled depends on the caller.
     */
    public List<WorkFieldItemModel> getTaskList() {
        return TaskList;
    }

    public void setTaskList(List<WorkFieldItemModel> taskList) {
        TaskList = taskList;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }
}
