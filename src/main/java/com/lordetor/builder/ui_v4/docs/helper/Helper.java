/*
 * Walks a folder's ancestor chain in the local database by following each record's parent id
 * upward until no matching folder is found. It returns the chain either as a list or as a
 * slash-joined name path. Results accumulate in one instance list, so a second call on the same
 * instance adds to the earlier result.
 */
package com.lordetor.builder.ui_v4.docs.helper;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.DocFolderItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;

public class Helper {

    private List<DocFolderItemModel> parents = new ArrayList<>();


    public void getParent(String parentId) throws Exception {
        DbManager db = JztApplication.getApplication().getDB();
        if (db == null) {
            return;
        }
        // The starting id is matched against the folder's own id, so the starting folder itself is
        // element zero, followed by its ancestors.
        DocFolderItemModel folder = db.selector(DocFolderItemModel.class).where("F_ID", "=", parentId).findFirst();
        if (folder != null) {
            parents.add(folder);
            getParent(folder.getParentId());
        }
    }

    public List<DocFolderItemModel> retriveFullPath(String folderId) {

        try {
            // Exceptions are swallowed here, so a failed lookup returns whatever part of the chain
            // was found before it.
            getParent(folderId);
        } catch (Exception e) {

        }
        return parents;
    }

    public String retrivePathName(String folderId) throws Exception {
        getParent(folderId);
        if (parents == null || parents.size() == 0) {
            return "";
        }
        // Reversal puts the root first; for example, the chain [C, B, A] collected upward from C
        // yields "A/B/C".
        Collections.reverse(parents);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            sb.append(parents.get(i).getName());
            if (i != parents.size() - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

}
