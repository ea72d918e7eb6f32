/*
 * Links a user id to a project id and name, together with an int status and an administrator name
 * and id. Each field is read and written through a plain getter and setter with no checks.
 */
package com.lordetor.builder.model.project;

public class ProjectJoinModel {
    private String Id;
    private String SUserId;
    private String PrjId;
    private String PrjName;
    private int Status;
    private String ProjectAdministrator;
    private String AdministratorId;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSUserId() {
        return SUserId;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the
     * assignment would only write the parameter to itself. JavaBeans keeps the property name as
     * "SUserId" because its first two letters are uppercase.
     */
    public void setSUserId(String SUserId) {
        this.SUserId = SUserId;
    }

    public String getPrjId() {
        return PrjId;
    }

    public void setPrjId(String prjId) {
        PrjId = prjId;
    }

    public String getPrjName() {
        return PrjName;
    }

    public void setPrjName(String prjName) {
        PrjName = prjName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getProjectAdministrator() {
        return ProjectAdministrator;
    }

    public void setProjectAdministrator(String projectAdministrator) {
        ProjectAdministrator = projectAdministrator;
    }

    public String getAdministratorId() {
        return AdministratorId;
    }

    public void setAdministratorId(String administratorId) {
        AdministratorId = administratorId;
    }
}
