/*
 * Renders project rows with a name line and a description line. No child views are registered for
 * clicks and no checked state is shown.
 */
package com.lordetor.builder.adapter.project;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.enterprise.ProjectItemModel;

import java.util.List;

public class ProjectSwitchAdapter extends BaseQuickAdapter<ProjectItemModel, BaseViewHolder> {


    public ProjectSwitchAdapter(int layoutResId, @Nullable List<ProjectItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectItemModel item) {
        helper.setText(R.id.item_project_name,item.getName());
        // Two spaces separate the enterprise name from the administrator label, the same text that
        // ProjectItemAdapter builds.
        helper.setText(R.id.item_project_desc,item.getEnterpriseName()+"  管理员:"+item.getProjectAdministrator());
    }

}
