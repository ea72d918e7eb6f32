/*
 * Binds a duty row with its name and a check box that mirrors the model's checked state.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.ProjectDutyModel;

import java.util.List;

public class ProjectDutyAdapter extends BaseQuickAdapter<ProjectDutyModel, BaseViewHolder> {
    public ProjectDutyAdapter(@Nullable List<ProjectDutyModel> data) {
        super(R.layout.item_project_duty, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectDutyModel item) {
        helper.setText(R.id.item_project_duty_name, item.getName());
        helper.setChecked(R.id.item_project_duty_checked, item.isChecked());
        // Makes the check box a child click target, so taps reach the owner's child click
        // listener, which must update the model itself.
        helper.addOnClickListener(R.id.item_project_duty_checked);
    }
}
