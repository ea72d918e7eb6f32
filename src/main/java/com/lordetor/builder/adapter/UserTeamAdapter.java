/*
 * Shows team members with their name and part. On every bind, each row's checked state is taken
 * from whether the item is in the chosen list.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;

import java.util.List;

public class UserTeamAdapter extends BaseQuickAdapter<ProjectTeamItemModel, BaseViewHolder> {
    private List<ProjectTeamItemModel> choosed;

    public UserTeamAdapter(int layoutResId, @Nullable List<ProjectTeamItemModel> data, List<ProjectTeamItemModel> choosed) {
        super(layoutResId, data);
        this.choosed = choosed;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectTeamItemModel item) {
        helper.setText(R.id.item_user_name, item.getPersonName());
        helper.setText(R.id.item_user_team, item.getPartName());

        // Membership relies on the list's contains, and so on ProjectTeamItemModel's equals. The
        // result is written back to the item so its flag matches the chosen list, which must not
        // be null.
        item.setChecked(choosed.contains(item));
        helper.setChecked(R.id.item_user_check, choosed.contains(item));
        helper.addOnClickListener(R.id.item_user_check);
    }
}
