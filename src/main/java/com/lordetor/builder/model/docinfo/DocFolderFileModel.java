/*
 * Groups the folders and files of one listing into two lists of database item models, which
 * DocShowModel later wraps one entry at a time.
 */
package com.lordetor.builder.model.docinfo;

import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;

import java.util.List;

public class DocFolderFileModel {

    private List<DocFolderItemModel> FolderList;
    /**
     * The field is spelled FilleList, and its accessors use the same spelling.
     */
    private List<DocFileItemModel> FilleList;

    public List<DocFolderItemModel> getFolderList() {
        return FolderList;
    }

    public void setFolderList(List<DocFolderItemModel> folderList) {
        FolderList = folderList;
    }

    public List<DocFileItemModel> getFilleList() {
        return FilleList;
    }

    public void setFilleList(List<DocFileItemModel> filleList) {
        FilleList = filleList;
    }
}
