/*
 * Looks up a WBS record in the local database by id and climbs its parent chain, one query per
 * level. Each record found, and its id, is appended to the instance's lists, from the starting
 * record up to the root. Every retrive method runs that walk and returns a collected list or a
 * joined name path. The lists are shared, so results build up across calls on the same instance.
 */
package com.lordetor.builder.ui_v4.xingxiang;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.ProgressWbsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;

public class ProgressWbsModelHelper {

    private List<ProgressWbsModel> parents;
    public List<String> parentIds;

    public ProgressWbsModelHelper() {
        parents = new ArrayList<>();
        parentIds = new ArrayList<>();
    }

    /**
     * The recursion ends when no row has WBS_Id equal to the given id, for example when a root's
     * parent id matches nothing. If the database is unavailable, nothing is added.
     */
    public void getParent(String wbsId) throws Exception {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            ProgressWbsModel wbs = dbManager.selector(ProgressWbsModel.class)
                    .where("WBS_Id", "=", wbsId)
                    .findFirst();
            if (wbs != null) {
                parents.add(wbs);
                parentIds.add(wbs.getId());
                getParent(wbs.getParentId());
            }
        }
    }

    public List<String> retriveParentIds(String wbsId) throws Exception {
        getParent(wbsId);
        return this.parentIds;
    }

    public List<ProgressWbsModel> retriveParents(String wbsId) throws Exception {
        getParent(wbsId);
        return this.parents;
    }

    public String retriveWbsName(String wbsId) throws Exception {
        getParent(wbsId);
        if (parents == null || parents.size() == 0) return "";
        // The walk stores the child first, so reversing puts the root first: for C under B under
        // A, [C, B, A] becomes "A > B > C". The reverse is done in place on the shared list.
        Collections.reverse(parents);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            sb.append(parents.get(i).getName());
            if (i != parents.size() - 1) {
                sb.append(" > ");
            }
        }
        return sb.toString();
    }
}
