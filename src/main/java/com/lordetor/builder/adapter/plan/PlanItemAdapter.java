/*
 * Binds PlanItemModel rows with a checkbox, number, name and full plan name; checkbox taps go to
 * the item-child click listener.
 */
package com.lordetor.builder.adapter.plan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.PlanItemModel;

import java.util.List;

public class PlanItemAdapter extends BaseQuickAdapter<PlanItemModel,BaseViewHolder> {
    public PlanItemAdapter(int layoutResId, @Nullable List<PlanItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanItemModel item) {
        helper.setChecked(R.id.item_plan_check, item.isChecked());
        // Concatenating with an empty string passes text to setText, which BaseViewHolder also
        // overloads to take an int string-resource id.
        helper.setText(R.id.item_plan_num,""+item.getNum());
        helper.setText(R.id.item_plan_name, item.getName());
        helper.setText(R.id.item_plan_desc, item.getPlanAllName());

        helper.addOnClickListener(R.id.item_plan_check);
    }
}
