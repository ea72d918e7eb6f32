/*
 * Summarises one work item for listing: id, template id, owner user, names, delete and show-owner
 * flags, status, overdue day count and status, a diff value, plan and minimum plan dates, and a
 * list of mobile display configs. The inner MobileConfigsEntity describes one display slot per
 * template field, with title flags, a drag flag, a value, three order numbers and a percent.
 * getMobileConfigs is the only getter that substitutes a default, a new empty list, for null.
 */
package com.lordetor.builder.model.worktask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkItemModel {

    /**
     * Id : B1C82514-8AAF-40DC-9104-9CCDF005797D
     * Name : 工程名
     * Owner : 责任部位
     * OverdueDays : 1
     * OverdueStatus : 1
     * MinPlanComplateDate : 2017-10-01
     */
    private String Id;

    private String TemplateId;

    /**
     * Kept apart from Owner; the two hold different strings and nothing here copies one into the
     * other.
     */
    private String OnwerUser;

    /**
     * Read through getDelete rather than an is-prefixed getter; it is false when never set.
     */
    private boolean IsDelete;


    private int Status;
    private List<MobileConfigsEntity> MobileConfigs;
    private String WorkName;

    private boolean IsShowOwner;

    private String Name;

    private String Owner;

    private int OverdueDays;
    /**
     * Diff is stored as given; nothing in this class computes it from the dates or from
     * OverdueDays.
     */
    private int Diff;

    /**
     * OverdueStatus and OverdueDays are set independently, and this class does not check that they
     * agree.
     */
    private int OverdueStatus;
    private Date PlanCompleteDate;
    /**
     * MinPlanComplateDate uses this spelling in the field and in both accessors; it is separate
     * from PlanCompleteDate, and neither is derived from the other.
     */
    private Date MinPlanComplateDate;


    public boolean getDelete() {
        return IsDelete;
    }

    public void setDelete(boolean delete) {
        IsDelete = delete;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setDiff(int diff) {
        Diff = diff;
    }

    public void setMobileConfigs(List<MobileConfigsEntity> mobileConfigs) {
        MobileConfigs = mobileConfigs;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setOnwerUser(String onwerUser) {
        OnwerUser = onwerUser;
    }

    public void setTemplateId(String templateId) {
        this.TemplateId = templateId;
    }

    public void setPlanCompleteDate(Date planCompleteDate) {
        this.PlanCompleteDate = planCompleteDate;
    }

    public int getStatus() {
        return Status;
    }

    public int getDiff() {
        return Diff;
    }

    public List<MobileConfigsEntity> getMobileConfigs() {
        // A null list gives a fresh empty list on each call, so entries added to that result are
        // lost; call setMobileConfigs to keep them.
        if(MobileConfigs == null) return new ArrayList<>();
        return MobileConfigs;
    }

    public String getWorkName() {
        return WorkName;
    }

    public String getId() {
        return Id;
    }

    public String getOnwerUser() {
        return OnwerUser;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public Date getPlanCompleteDate() {
        return PlanCompleteDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public int getOverdueDays() {
        return OverdueDays;
    }

    public void setOverdueDays(int overdueDays) {
        OverdueDays = overdueDays;
    }

    public int getOverdueStatus() {
        return OverdueStatus;
    }

    public void setOverdueStatus(int overdueStatus) {
        OverdueStatus = overdueStatus;
    }

    public Date getMinPlanComplateDate() {
        return MinPlanComplateDate;
    }

    public void setMinPlanComplateDate(Date minPlanComplateDate) {
        MinPlanComplateDate = minPlanComplateDate;
    }

    public boolean isShowOwner() {
        return IsShowOwner;
    }

    public void setShowOwner(boolean showOwner) {
        IsShowOwner = showOwner;
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing WorkItemModel and is created as
     * item.new MobileConfigsEntity(); its boolean getters are named isIsMainTitle, isIsDrag and
     * isIsSecondTitle.
     */
    public class MobileConfigsEntity {
        /**
         * FieldName : 工程名称
         * IsMainTitle : true
         * IsSecondTitle : false
         * IsDrag : false
         * FieldOrder : 0
         * FieldValue :
         * TemplateFieldId : 19b10bbb-8444-4bd5-8693-48556a496dfa
         * Order : 0
         * OrderNumber : 0
         * FieldPercent : 50
         */
        private String FieldName;

        private boolean IsMainTitle;

        private String TemplateFieldId;

        private boolean IsDrag;

        private String FieldValue;

        private boolean IsSecondTitle;
        /**
         * FieldOrder, Order and OrderNumber are three separate ints with no ordering logic here;
         * callers choose which one to sort by.
         */
        private int FieldOrder;
        private int Order;
        private int OrderNumber;
        /**
         * FieldPercent is an int with no range check; the sample above shows 50.
         */
        private int FieldPercent;

        public void setOrder(int order) {
            Order = order;
        }

        public void setFieldPercent(int fieldPercent) {
            FieldPercent = fieldPercent;
        }

        public void setFieldOrder(int fieldOrder) {
            FieldOrder = fieldOrder;
        }

        public void setIsMainTitle(boolean isMainTitle) {
            IsMainTitle = isMainTitle;
        }

        public void setTemplateFieldId(String templateFieldId) {
            TemplateFieldId = templateFieldId;
        }

        public void setIsDrag(boolean isDrag) {
            IsDrag = isDrag;
        }

        public void setOrderNumber(int orderNumber) {
            OrderNumber = orderNumber;
        }

        public void setFieldValue(String fieldValue) {
            FieldValue = fieldValue;
        }

        public void setIsSecondTitle(boolean isSecondTitle) {
            IsSecondTitle = isSecondTitle;
        }

        public void setFieldName(String fieldName) {
            FieldName = fieldName;
        }

        public int getOrder() {
            return Order;
        }

        public int getFieldPercent() {
            return FieldPercent;
        }

        public int getFieldOrder() {
            return FieldOrder;
        }

        public boolean isIsMainTitle() {
            return IsMainTitle;
        }

        public String getTemplateFieldId() {
            return TemplateFieldId;
        }

        public boolean isIsDrag() {
            return IsDrag;
        }

        public int getOrderNumber() {
            return OrderNumber;
        }

        public String getFieldValue() {
            return FieldValue;
        }

        public boolean isIsSecondTitle() {
            return IsSecondTitle;
        }

        public String getFieldName() {
            return FieldName;
        }
    }
}
