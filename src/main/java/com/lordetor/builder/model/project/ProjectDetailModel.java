/*
 * Holds the detail record of one project as plain values: identity codes, address and ownership
 * text, status and enable flags, creator and editor stamps, contract and enterprise data, manager
 * identity and bank details. Every one of the 44 fields has exactly one public getter and one
 * public setter. None of them checks, converts or derives anything. A caller fills the object
 * through the setters and reads it back through the getters, in any order. Because nothing is
 * copied, the object shares each Date with whoever passed it in.
 */
package com.lordetor.builder.model.project;

import java.util.Date;

/**
 * Only the implicit no-argument constructor exists, so a fresh instance holds null in every String
 * and Date field, 0 in Status and ContractType, 0.0 in ContractTotalAmount and false in Enable,
 * IsCorrelation and IsDataReport.
 */
public class ProjectDetailModel {
    /**
     * Field names start with a capital letter, so JavaBeans introspection names the properties
     * from the accessors instead: getId/setId give the property "id", not "Id".
     */
    private String Id;
    private String CorrelationId;
    private String Code;
    private String Name;
    private String No;
    private String Summary;
    private String Type;
    private String Address;
    /**
     * Any int is accepted, and the default 0 cannot be told apart from an explicitly set 0.
     */
    private int Status;
    private String BelongAddress;
    private String BelongToAddress;
    /**
     * Exposed through isEnable/setEnable, so the bean property is "enable".
     */
    private boolean Enable;
    private String CreateUser;
    private String CreateBy;
    /**
     * The setter stores the caller's Date reference, so mutating that Date later also changes what
     * getCreateTime returns.
     */
    private Date CreateTime;
    private String EditUser;
    private String EditBy;
    private Date EditTime;
    private String SystemPrjId;
    /**
     * There is no range check, so negative amounts, NaN and infinity are stored as given.
     */
    private double ContractTotalAmount;
    private int ContractType;
    private Date CompleteDate;
    private String ContractCode;
    private String OwnerName;
    private String ContractName;
    private String ConstructPrjName;
    private String EnterpriseName;
    private String EnterpriseId;
    private String ContactNumber;
    private String Coordinate;
    private String TagId;
    private Date ContractDate;
    private Date EnterDate;
    private Date OutDate;
    private String ManagerName;
    private String DocumentType;
    private String DocumentNo;
    private String Telephone;
    private String BranchBankName;
    private String BankNumber;
    private String BankLinkNumber;
    private String Responsible;
    /**
     * The accessors are isCorrelation/setCorrelation, which drop the leading "Is": the bean
     * property is "correlation" while the field stays IsCorrelation.
     */
    private boolean IsCorrelation;
    /**
     * Same pattern as IsCorrelation: the accessors isDataReport/setDataReport make the bean
     * property "dataReport".
     */
    private boolean IsDataReport;

    public String getId() {
        return Id;
    }

    /**
     * Null, empty or duplicate ids are all accepted; nothing here compares this value with other
     * instances.
     */
    public void setId(String id) {
        Id = id;
    }

    public String getSystemPrjId() {
        return SystemPrjId;
    }

    public void setSystemPrjId(String systemPrjId) {
        SystemPrjId = systemPrjId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public String getEnterpriseName() {
        return EnterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        EnterpriseName = enterpriseName;
    }

    public String getEnterpriseId() {
        return EnterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        EnterpriseId = enterpriseId;
    }

    public double getContractTotalAmount() {
        return ContractTotalAmount;
    }

    /**
     * Stores the double exactly as passed, with no rounding or validation.
     */
    public void setContractTotalAmount(double contractTotalAmount) {
        ContractTotalAmount = contractTotalAmount;
    }

    public Date getContractDate() {
        return ContractDate;
    }

    /**
     * Keeps the passed reference rather than a copy, as do the other Date setters in this class.
     */
    public void setContractDate(Date contractDate) {
        ContractDate = contractDate;
    }

    public Date getEnterDate() {
        return EnterDate;
    }

    public void setEnterDate(Date enterDate) {
        EnterDate = enterDate;
    }

    public Date getOutDate() {
        return OutDate;
    }

    public void setOutDate(Date outDate) {
        OutDate = outDate;
    }

    public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public String getDocumentNo() {
        return DocumentNo;
    }

    public void setDocumentNo(String documentNo) {
        DocumentNo = documentNo;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getBranchBankName() {
        return BranchBankName;
    }

    public void setBranchBankName(String branchBankName) {
        BranchBankName = branchBankName;
    }

    public String getBankNumber() {
        return BankNumber;
    }

    public void setBankNumber(String bankNumber) {
        BankNumber = bankNumber;
    }

    public String getBankLinkNumber() {
        return BankLinkNumber;
    }

    public void setBankLinkNumber(String bankLinkNumber) {
        BankLinkNumber = bankLinkNumber;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public String getEditUser() {
        return EditUser;
    }

    public void setEditUser(String editUser) {
        EditUser = editUser;
    }

    public String getEditBy() {
        return EditBy;
    }

    public void setEditBy(String editBy) {
        EditBy = editBy;
    }

    public Date getEditTime() {
        return EditTime;
    }

    public void setEditTime(Date editTime) {
        EditTime = editTime;
    }

    public String getBelongAddress() {
        return BelongAddress;
    }

    public void setBelongAddress(String belongAddress) {
        BelongAddress = belongAddress;
    }

    public String getBelongToAddress() {
        return BelongToAddress;
    }

    public void setBelongToAddress(String belongToAddress) {
        BelongToAddress = belongToAddress;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public Date getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(Date completeDate) {
        CompleteDate = completeDate;
    }

    public String getContractCode() {
        return ContractCode;
    }

    public void setContractCode(String contractCode) {
        ContractCode = contractCode;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public int getContractType() {
        return ContractType;
    }

    public void setContractType(int contractType) {
        ContractType = contractType;
    }

    public String getConstructPrjName() {
        return ConstructPrjName;
    }

    public void setConstructPrjName(String constructPrjName) {
        ConstructPrjName = constructPrjName;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getResponsible() {
        return Responsible;
    }

    public void setResponsible(String responsible) {
        Responsible = responsible;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }

    public String getCoordinate() {
        return Coordinate;
    }

    public void setCoordinate(String coordinate) {
        Coordinate = coordinate;
    }

    public String getTagId() {
        return TagId;
    }

    public void setTagId(String tagId) {
        TagId = tagId;
    }

    public String getCorrelationId() {
        return CorrelationId;
    }

    public void setCorrelationId(String correlationId) {
        CorrelationId = correlationId;
    }

    /**
     * Returns false until setCorrelation(true) is called, because the boolean field defaults to
     * false.
     */
    public boolean isCorrelation() {
        return IsCorrelation;
    }

    /**
     * The parameter name differs from the field, so the bare assignment reaches IsCorrelation
     * without needing this.
     */
    public void setCorrelation(boolean correlation) {
        IsCorrelation = correlation;
    }

    public boolean isDataReport() {
        return IsDataReport;
    }

    /**
     * Writes IsDataReport; a read through isDataReport returns this value unchanged.
     */
    public void setDataReport(boolean dataReport) {
        IsDataReport = dataReport;
    }


}
