/*
 * Binds one team group row: its part name and, beside it, the number of people in that part shown
 * in parentheses.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;

import java.util.List;

public class ProjectTeamGroupAdapter extends BaseQuickAdapter<ProjectTeamItemModel, BaseViewHolder> {

    public ProjectTeamGroupAdapter(@LayoutRes int layoutResId, @Nullable List<ProjectTeamItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProjectTeamItemModel item) {

        holder.setText(R.id.item_pt_g_name, item.getPartName());

        // The count is concatenated inside parentheses, so a count of 5 shows as "(5)".
        holder.setText(R.id.item_pt_g_count, "(" + item.getPersonCount() + ")");

    }
}
