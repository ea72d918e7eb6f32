/*
 * Walks the local WBS hierarchy upward from one node, following each row's parent id, and gathers
 * every node it finds, starting with the node itself. It can return these as models, as ids, or as
 * a "root > … > node" name. The two lists are instance state and are never cleared, so repeated
 * calls on the same helper add to earlier results.
 */
package com.lordetor.builder.ui_v4.qtest;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.WbsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;

public class WbsModelHelper {
    private List<WbsModel> parents = new ArrayList<>();
    public List<String> parentIds = new ArrayList<>();

    /**
     * The recursion stops when the database is null or no row matches WBS_Id with LocalType 2;
     * nodes are added child-first, so the root comes last.
     */
    public void getParent(String id) throws Exception {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            WbsModel wbsModel = db.selector(WbsModel.class).where("WBS_Id", "=", id)
                    .and("LocalType", "=", 2).findFirst();
            if (wbsModel != null) {
                parents.add(wbsModel);
                parentIds.add(wbsModel.getId());

                getParent(wbsModel.getParentId());
            }
        }
    }

    public List<String> retriveParentIds(String id) throws Exception {
        getParent(id);
        return parentIds;
    }

    public List<WbsModel> retriveParents(String id) throws Exception {
        getParent(id);
        return parents;
    }

    public String retriveWbsName(String id) throws Exception {
        getParent(id);
        if (parents == null || parents.size() == 0)
            return "";
        // This reverses parents in place, so for example [Room, Floor, Building] becomes "Building
        // > Floor > Room", and the list returned by retriveParents is reversed too.
        Collections.reverse(parents);
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            name.append(parents.get(i).getName());
            if (i != parents.size() - 1)
                name.append(" > ");
        }
        return name.toString();
    }
}
