/*
 * Shows each project user's name, organisation and duty, with a checkbox that mirrors the item's
 * checked flag; checkbox taps reach the host's item child click listener.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectUserItemModel;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<ProjectUserItemModel, BaseViewHolder> {
    private int mode;

    public UserAdapter(int layoutResId, @Nullable List<ProjectUserItemModel> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectUserItemModel item) {
        helper.setText(R.id.item_user_name, item.getSuserName());
        helper.setText(R.id.item_user_org, item.getOrgName());
        helper.setText(R.id.item_user_duty, item.getDuty());
        // mode 1 removes the checkbox from the layout, and any other mode shows it. The checked
        // state is applied either way.
        if (mode == 1) {
            helper.setGone(R.id.item_user_check, false);
        } else {
            helper.setGone(R.id.item_user_check, true);
        }
        helper.setChecked(R.id.item_user_check, item.isChecked());
        helper.addOnClickListener(R.id.item_user_check);
    }
}
