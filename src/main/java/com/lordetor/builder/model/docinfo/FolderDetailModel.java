/*
 * Describes a folder's details: its id, project, parent id, an identity number, a parents string,
 * its name, its parent's name, a description and a list of permission entries. Each
 * FolderDetailPowerModel in that list points back to the folder through its RFId.
 */
package com.lordetor.builder.model.docinfo;

import java.util.List;

public class FolderDetailModel {

    /**
     * Id : 0d863597-da19-43d2-8ef3-7dd33903aa5d
     * ProjectId : b1a6a7e0-d797-4457-9b13-7c75f2c607ff
     * ParentId : ffc4aaf9-8594-4091-9525-025dbe7c3bc8
     * IdentityId : 1
     * Parents : ffc4aaf9-8594-4091-9525-025dbe7c3bc8
     * Name : 进度计划2
     * ParentName :
     * Describe :
     * RFPermissions : []
     */

    private String Id;
    private String ProjectId;
    private String ParentId;
    /**
     * An int that starts at 0. The sample uses 1, and the class gives the values no meaning beyond
     * storing them.
     */
    private int IdentityId;
    /**
     * Kept as a single String. In the sample it equals ParentId, and no code here splits it into
     * separate ids.
     */
    private String Parents;
    private String Name;
    private String ParentName;
    private String Describe;
    /**
     * The sample shows an empty list. The field itself is null until set, so code reading it must
     * handle both empty and null.
     */
    private List<FolderDetailPowerModel> RFPermissions;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public int getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(int identityId) {
        IdentityId = identityId;
    }

    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    /**
     * Hands back the held list itself. Changes made by a caller change this folder's permissions
     * in place.
     */
    public List<FolderDetailPowerModel> getRFPermissions() {
        return RFPermissions;
    }

    public void setRFPermissions(List<FolderDetailPowerModel> RFPermissions) {
        this.RFPermissions = RFPermissions;
    }
}
