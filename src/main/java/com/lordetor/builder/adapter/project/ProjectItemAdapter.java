/*
 * Shows selectable project rows with the project name, the enterprise and administrator line, and
 * a check control whose state is seeded from a list of projects chosen earlier.
 */
package com.lordetor.builder.adapter.project;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.enterprise.ProjectItemModel;

import java.util.List;

public class ProjectItemAdapter extends BaseQuickAdapter<ProjectItemModel, BaseViewHolder> {

    private List<ProjectItemModel> choosed;

    public ProjectItemAdapter(int layoutResId, @Nullable List data,List<ProjectItemModel> choosed) {
        super(layoutResId, data);
        this.choosed =  choosed;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectItemModel item) {
        // contains matches by equals, and the flag is only ever set to true here. A row that is
        // already checked stays checked even when it is absent from choosed.
        if(choosed.contains(item)){
            item.setChecked(true);
        }
        helper.setText(R.id.item_project_name,item.getName());
        helper.setText(R.id.item_project_desc,item.getEnterpriseName()+"  管理员:"+item.getProjectAdministrator());
        helper.setChecked(R.id.item_project_checked,item.isChecked());
        // Taps on the check control reach the host as child clicks, not item clicks.
        helper.addOnClickListener(R.id.item_project_checked);
    }

}
