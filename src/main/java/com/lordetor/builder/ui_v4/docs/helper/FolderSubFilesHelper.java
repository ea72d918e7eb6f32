/*
 * Collects every file record under a folder and all its descendant folders by recursively querying
 * the local database. Results go into one instance list, which run returns.
 */
package com.lordetor.builder.ui_v4.docs.helper;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

public class FolderSubFilesHelper {

    /**
     * Shared by the whole recursion and never cleared, so a second run on the same instance
     * returns both results combined.
     */
    private List<DocFileItemModel> allFiles = new ArrayList<>();

    // 遍历所有子文件夹及文件
    private void retriveAllSub(String Id) {
        DbManager db = JztApplication.getApplication().getDB();
        // With no database nothing is added; a query exception likewise ends only that folder's
        // branch silently, and the caller's recursion continues.
        if (db == null) {
            return;
        }
        try {
            List<DocFolderItemModel> folders = db.selector(DocFolderItemModel.class)
                    .where("ParentId", "=", Id)
                    .findAll();
            if (folders != null && folders.size() > 0) {
                for (DocFolderItemModel f : folders) {
                    // Depth-first, so a subfolder's files land in the list before the parent's own
                    // files.
                    retriveAllSub(f.getId());
                }
            }
            List<DocFileItemModel> files = db.selector(DocFileItemModel.class)
                    .where("RFId", "=", Id)
                    .findAll();
            allFiles.addAll(files);
        } catch (Exception e) {
        }
    }

    public List<DocFileItemModel> run(String Id) {
        retriveAllSub(Id);
        return allFiles;
    }


}
