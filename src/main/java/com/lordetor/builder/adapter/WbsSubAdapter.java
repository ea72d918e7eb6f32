/*
 * Binds the sub-items nested inside WbsAdapter rows: a checkbox set from the model's checked flag,
 * the name, and a completion marker shown only for completed items. Taps on the checkbox and the
 * marker go to the item child click listener, which WbsAdapter sets.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class WbsSubAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {
    public WbsSubAdapter(int layoutResId, @Nullable List<WbsModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WbsModel model) {
        holder.setChecked(R.id.item_wbs_sub_check, model.isChecked());
        holder.setText(R.id.item_wbs_sub_title, model.getName());
        holder.setGone(R.id.item_wbs_sub_complete, model.isCompletion());
        holder.addOnClickListener(R.id.item_wbs_sub_check);
        holder.addOnClickListener(R.id.item_wbs_sub_complete);
    }
}
