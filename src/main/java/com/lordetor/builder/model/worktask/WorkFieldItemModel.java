/*
 * Describes one field of a work item and also serves as a task row. It carries template settings
 * such as field, control and source type codes, required and enabled flags, text length, decimals
 * and date format; the field's recorded value and attachments; and task data with its own value,
 * dates, status, owners and files. Tree data (a child flag, a full path name and a child list) and
 * display values sit at the top, and their getters, with those for the old value and QC field
 * type, replace null with an empty string or a new empty list. All other getters return fields as
 * stored.
 */
package com.lordetor.builder.model.worktask;

import com.lordetor.builder.model.qtest.QsAttachModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkFieldItemModel {

    // region  优化用到属性

    public static String KEY_Value = "KEY_Value";
    /**
     * Each key string equals its own constant name, which is the matching field's name with KEY_
     * in front, for example KEY_TaskStatus for TaskStatus and KEY_UserList for UserList; nothing
     * in this class reads them.
     */
    public static String KEY_PlanCompleteDate = "KEY_PlanCompleteDate";
    public static String KEY_ActualCompleteDate = "KEY_ActualCompleteDate";
    public static String KEY_TaskStatus = "KEY_TaskStatus";
    public static String KEY_UserList = "KEY_UserList";
    public static String KEY_FileInfoList = "KEY_FileInfoList";
    //用于计算
    private boolean IsChild;//是否为子级
    private String FullName;//全路径
    private List<WorkFieldItemModel> Children;//子级
    //用于显示
    //工程部位
    private String OldValue;
    //子任务
    private String QCFieldType;

    public String getOldValue() {
        if(OldValue == null) return "";
        return OldValue;
    }

    public void setOldValue(String oldValue) {
        OldValue = oldValue;
    }

    public String getQCFieldType() {
        if(QCFieldType == null) return "";
        return QCFieldType;
    }

    public void setQCFieldType(String QCFieldType) {
        this.QCFieldType = QCFieldType;
    }

    public boolean isChild() {
        return IsChild;
    }

    public void setChild(boolean child) {
        IsChild = child;
    }

    public String getFullName() {
        if(FullName == null) return "";
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    /**
     * A null Children gives a new empty list on each call, so adding to that result attaches no
     * children; call setChildren to store a list first.
     */
    public List<WorkFieldItemModel> getChildren() {
        if(Children == null) return new ArrayList<>();
        return Children;
    }

    public void setChildren(List<WorkFieldItemModel> children) {
        Children = children;
    }

    // endregion

    public String getTemplateFieldId() {
        return TemplateFieldId;
    }

    public void setTemplateFieldId(String templateFieldId) {
        TemplateFieldId = templateFieldId;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String fieldName) {
        FieldName = fieldName;
    }

    /**
     * Returns the raw type code with no check; 0, the value when never set, is not among the codes
     * in the legend on the FieldType field.
     */
    public int getFieldType() {
        return FieldType;
    }

    public void setFieldType(int fieldType) {
        FieldType = fieldType;
    }

    /**
     * ControlType is 0 when never set, which is the first value in the legend on its field.
     */
    public int getControlType() {
        return ControlType;
    }

    public void setControlType(int controlType) {
        ControlType = controlType;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public boolean isWorkName() {
        return IsWorkName;
    }

    public void setWorkName(boolean workName) {
        IsWorkName = workName;
    }

    public boolean isRequired() {
        return IsRequired;
    }

    public void setRequired(boolean required) {
        IsRequired = required;
    }

    public boolean isDateIsNotice() {
        return DateIsNotice;
    }

    public void setDateIsNotice(boolean dateIsNotice) {
        DateIsNotice = dateIsNotice;
    }

    public boolean isDateIsAheadNotice() {
        return DateIsAheadNotice;
    }

    public void setDateIsAheadNotice(boolean dateIsAheadNotice) {
        DateIsAheadNotice = dateIsAheadNotice;
    }

    public boolean isDateIsLagNotice() {
        return DateIsLagNotice;
    }

    public void setDateIsLagNotice(boolean dateIsLagNotice) {
        DateIsLagNotice = dateIsLagNotice;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    public boolean isEnabled() {
        return IsEnabled;
    }

    public void setEnabled(boolean enabled) {
        IsEnabled = enabled;
    }

    public int getCharLength() {
        return CharLength;
    }

    public void setCharLength(int charLength) {
        CharLength = charLength;
    }

    public int getDecimals() {
        return Decimals;
    }

    public void setDecimals(int decimals) {
        Decimals = decimals;
    }

    public String getDateFormatter() {
        return DateFormatter;
    }

    public void setDateFormatter(String dateFormatter) {
        DateFormatter = dateFormatter;
    }

    public String getFieldId() {
        return FieldId;
    }

    public void setFieldId(String fieldId) {
        FieldId = fieldId;
    }

    /**
     * Value and ValueId hold the field's recorded value, while TaskValue and TaskValueId hold a
     * separate task-side value; setting one pair never touches the other.
     */
    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getValueId() {
        return ValueId;
    }

    public void setValueId(String valueId) {
        ValueId = valueId;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public Date getPlanCompleteDate() {
        return PlanCompleteDate;
    }

    public void setPlanCompleteDate(Date planCompleteDate) {
        PlanCompleteDate = planCompleteDate;
    }

    public Date getActualCompleteDate() {
        return ActualCompleteDate;
    }

    public void setActualCompleteDate(Date actualCompleteDate) {
        ActualCompleteDate = actualCompleteDate;
    }

    public int getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        TaskStatus = taskStatus;
    }

    /**
     * Checked is independent of UserList; changing it neither adds to nor removes from that list.
     */
    public boolean isChecked() {
        return Checked;
    }

    /**
     * FileInfoList and Attaches are separate lists with different element types,
     * WorkTaskAttachModel and QsAttachModel, and both stay null until set.
     */
    public List<WorkTaskAttachModel> getFileInfoList() {
        return FileInfoList;
    }

    public void setFileInfoList(List<WorkTaskAttachModel> fileInfoList) {
        FileInfoList = fileInfoList;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }



    public String getTaskValue() {
        return TaskValue;
    }

    public void setTaskValue(String taskValue) {
        TaskValue = taskValue;
    }

    public String getTaskValueId() {
        return TaskValueId;
    }

    public void setTaskValueId(String taskValueId) {
        TaskValueId = taskValueId;
    }

    /**
     * UserList stays null until set; unlike Children, no empty-list default is applied here.
     */
    public List<TaskOwnerModel> getUserList() {
        return UserList;
    }

    public void setUserList(List<TaskOwnerModel> userList) {
        UserList = userList;
    }

    public List<QsAttachModel> getAttaches() {
        return Attaches;
    }

    public void setAttaches(List<QsAttachModel> attaches) {
        Attaches = attaches;
    }

    /*基础属性*/
    private String TemplateFieldId;
    /**
     * FieldName has no null guard, unlike FullName and OldValue above, so getFieldName may return
     * null.
     */
    private String FieldName;
    /*
    * 字段类型，1：日期 2：附件 3：用户（责任人） 4：长文本 5：短文本 6：数字 7：数字显示
    * */
    private int FieldType;
    /*字段控制类型，0：都可以修改，1：不可修改（APP上只读）又可创建，2：不可修改又不可创建 ，3：可修改不可创建*/
    private int ControlType;
    /*字段来源类型，1：文档模板，2：系统属性，3：工程当前用户，4：（固定列表）施工参建单位，5：（固定列表）计划人员，6：（表单）附件，7：（动态列表）工作分类，8：（动态列表）责任人，9：（动态列表）工作类型, 10:(用户自定义的动态列表属性，用于子任务)*/
    private int SourceType;
    /*字段来源为 10:(用户自定义的动态列表属性，用于子任务)，需要额外记录数值，其余为空*/
    private String Source;
    /*文件类型 如果是文件类型才有*/
    private String FileType;
    /*工作项名称*/
    private boolean IsWorkName;
    /*是否必填*/
    private boolean IsRequired;
    /*按时完成时间是否提醒，如果在提醒范围内会进行提醒*/
    private boolean DateIsNotice;
    /*按时完成后提前提醒（天）字段，作为按时完成时间提醒的提前提醒依据*/
    private boolean DateIsAheadNotice;
    /*按时完成后滞后提醒（天）字段，作为按时完成时间提醒的滞后提醒依据*/
    private boolean DateIsLagNotice;
    /*字段选项对应的值，如果有多选，则逗号分割*/
    private String OptionValue;
    /*字段是否启用，为【否】时在APP端不进行展示*/
    private boolean IsEnabled;
    /*字段是文本能输入的长度，数字和日期范畴则无法使用*/
    private int CharLength;
    /*数字类型小数点位数*/
    private int Decimals;
    /*日期格式化类型*/
    private String DateFormatter;

    /*字段值得记录*/
    private String FieldId;
    private String Value;
    private String ValueId;
    //附件类模型
    private List<QsAttachModel> Attaches;

    /*任务再APP上使用参数*/
    private String TaskId;
    private String TaskValue;
    private String TaskValueId;
    /**
     * Both dates are java.util.Date objects stored and returned by reference, so mutating a
     * returned Date also changes this model.
     */
    private Date PlanCompleteDate;
    private Date ActualCompleteDate;
    /*0未开始，1进行中，2已完成*/
    private int TaskStatus;
    /*用于任务多选责任人*/
    private boolean Checked;
    /*用于介绍责任人的选择*/
    private List<TaskOwnerModel> UserList;
    /**
     * Unlike Children, no empty-list default is applied, so getFileInfoList returns null until a
     * list is set.
     */
    private List<WorkTaskAttachModel> FileInfoList;

}
