/*
 * Bundles one folder name, a list of folder ids, and two separate lists of permission targets, one
 * for browsing and one for operations, so that permissions can be set for several folders at once.
 */
package com.lordetor.builder.model.docinfo;

import java.util.List;

public class FolderPowerWrapModel {

    private String FolderName;

    /**
     * A list of ids paired with one FolderName, so the name and the ids do not have to map one to
     * one.
     */
    private List<String> FolderId;

    /**
     * Browse and operation targets are kept in separate lists. One target can appear in both, and
     * nothing here removes the duplicate.
     */
    private List<FolderPowerModel> BrowsePower;

    private List<FolderPowerModel> OperationPower;

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public List<String> getFolderId() {
        return FolderId;
    }

    public void setFolderId(List<String> folderId) {
        FolderId = folderId;
    }

    public List<FolderPowerModel> getBrowsePower() {
        return BrowsePower;
    }

    public void setBrowsePower(List<FolderPowerModel> browsePower) {
        BrowsePower = browsePower;
    }

    public List<FolderPowerModel> getOperationPower() {
        return OperationPower;
    }

    public void setOperationPower(List<FolderPowerModel> operationPower) {
        OperationPower = operationPower;
    }
}
