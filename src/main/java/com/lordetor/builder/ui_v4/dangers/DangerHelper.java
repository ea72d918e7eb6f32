/*
 * Follows RiskTaskModel rows in the app database upward from a given Id through each row's
 * ParentId, collecting every row found into one list that lives as long as the helper.
 */
package com.lordetor.builder.ui_v4.dangers;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.model.dangers.RiskTaskModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;

public class DangerHelper {
    private List<RiskTaskModel> parents;

    public DangerHelper() {
        parents = new ArrayList<>();
    }

    /**
     * Looks up the row whose Id equals parentId, appends it, then recurses with that row's own
     * parent id. The walk stops when no row matches or no database is available.
     */
    public void getParent(String parentId) throws Exception {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            RiskTaskModel parent = db.selector(RiskTaskModel.class).where("Id", "=", parentId).findFirst();
            if (parent != null) {
                parents.add(parent);
                getParent(parent.getParentId());
            }
        }
    }


    /**
     * Returns rows nearest-first. Exceptions are swallowed, so whatever was collected before a
     * failure is still returned.
     */
    public List<RiskTaskModel> retriveFullPath(String parentId) {
        try {
            getParent(parentId);
        } catch (Exception e) {

        }
        return parents;
    }

    /**
     * 返回从根节点到该节点的名称路径，以/分隔
     */
    public String retrivePathName(String parentId) throws Exception {
        getParent(parentId);
        if (null != parents && parents.size() != 0) {
            // Reversing puts the root first. For C under B under A, the walk collects C, B, A and
            // this returns "A/B/C".
            Collections.reverse(parents);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parents.size(); i++) {
                sb.append(parents.get(i).getName());
                if (i != parents.size() - 1)
                    sb.append("/");
            }
            return sb.toString();
        } else {
            return "";
        }
    }
}
