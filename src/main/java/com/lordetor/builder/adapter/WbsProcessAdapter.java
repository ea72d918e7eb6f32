/*
 * Shows each WBS process on the WBS row layout with only its name and checkbox visible; the
 * folder, completion, add and next views are always gone. The checkbox mirrors the model's checked
 * flag, and its taps reach the host's item child click listener.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsProcessModel;

import java.util.List;

public class WbsProcessAdapter extends BaseQuickAdapter<WbsProcessModel, BaseViewHolder> {
    public WbsProcessAdapter(int layoutResId, @Nullable List<WbsProcessModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WbsProcessModel model) {
        holder.setText(R.id.item_wbs_name, model.getName());
        holder.setGone(R.id.item_wbs_folder, false);
        holder.setGone(R.id.item_wbs_check, true);
        holder.setGone(R.id.item_wbs_complete, false);
        holder.setGone(R.id.item_wbs_op_add, false);
        holder.setGone(R.id.item_wbs_op_next, false);
        holder.setChecked(R.id.item_wbs_check, model.isChecked());
        holder.addOnClickListener(R.id.item_wbs_check);
    }
}
