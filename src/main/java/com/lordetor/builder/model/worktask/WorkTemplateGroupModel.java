/*
 * Groups template models under one template type string, with a collapsed flag for display;
 * getTempList returns the stored list, which may be null.
 */
package com.lordetor.builder.model.worktask;

import java.util.List;

public class WorkTemplateGroupModel {

    /**
     * TempType : 1
     * TempList : [{"Id":"25189BB6-A068-4A1A-A37F-87C300C755D1","Name":"学校管理模版","TotalWork":123},{"Id":"2037BE65-1921-4305-836B-1ED4276499CA","Name":"建筑行业模板","TotalWork":23}]
     */

    private String TempType;

    /**
     * Defaults to false, so a new group starts not collapsed unless setCollapsed(true) is called.
     */
    private boolean isCollapsed;

    private List<WorkTemplateModel> TempList;

    public String getTempType() {
        return TempType;
    }

    public void setTempType(String tempType) {
        TempType = tempType;
    }

    public List<WorkTemplateModel> getTempList() {
        return TempList;
    }

    public void setTempList(List<WorkTemplateModel> tempList) {
        TempList = tempList;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

}
