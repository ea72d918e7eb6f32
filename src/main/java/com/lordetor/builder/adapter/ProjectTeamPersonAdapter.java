/*
 * Binds a team member row and registers the call button with the adapter's child click listener.
 * Only the current user's own row, found by comparing the item id with the stored uid, shows the
 * full name and job. Every other row shows a masked name and a masked job.
 */
package com.lordetor.builder.adapter;

import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.utils.TokenUtil;

import java.util.List;

public class ProjectTeamPersonAdapter extends BaseQuickAdapter<ProjectTeamItemModel, BaseViewHolder> {

    public ProjectTeamPersonAdapter(@LayoutRes int layoutResId, @Nullable List<ProjectTeamItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ProjectTeamItemModel item) {
        holder.addOnClickListener(R.id.item_pt_p_call);

        if(item.getId().equals(TokenUtil.getKey("uid"))){
            holder.setText(R.id.item_pt_p_name,item.getPersonName());
            holder.setText(R.id.item_pt_p_job,item.getJob());
        }
        else{
            // A name longer than one character keeps its first character plus "**", so "Ann"
            // becomes "A**"; a one-character or empty name is shown unchanged.
            String userName=(item.getPersonName().length()>1?(item.getPersonName().substring(0, 1)+"**"):item.getPersonName());

            holder.setText(R.id.item_pt_p_name,userName);

            // An empty job stays blank; any non-empty job becomes "***".
            holder.setText(R.id.item_pt_p_job,(TextUtils.isEmpty(item.getJob())?"":"***"));
        }

    }
}
