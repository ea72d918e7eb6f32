/*
 * Binds a project member row with name, duty name, mobile number and a check box.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.ProjectUserModel;

import java.util.List;

public class ProjectUserAdapter extends BaseQuickAdapter<ProjectUserModel, BaseViewHolder> {
    public ProjectUserAdapter(@Nullable List<ProjectUserModel> data) {
        super(R.layout.item_project_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectUserModel item) {
        helper.setText(R.id.item_project_user_name, item.getName());
        helper.setText(R.id.item_project_user_duty, item.getDutyName());
        helper.setText(R.id.item_project_user_mobile, item.getMobile());
        // The check box only shows isChecked. A tap is reported as a child click, so the state
        // changes only after the listener updates the model and the row is bound again.
        helper.setChecked(R.id.item_project_user_checked, item.isChecked());
        helper.addOnClickListener(R.id.item_project_user_checked);
    }
}
