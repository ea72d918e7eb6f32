/*
 * Binds child plan nodes as rows showing the node name and a checkbox that reflects its checked
 * flag.
 */
package com.lordetor.builder.adapter.plan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

public class PlanChooseSubAdapter extends BaseQuickAdapter<PlanDetailModel,BaseViewHolder> {
    public PlanChooseSubAdapter(int layoutResId, @Nullable List<PlanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());
        helper.setChecked(R.id.item_plan_check, item.isChecked());
        // The checkbox tap goes to the item-child click listener rather than the row click
        // listener, so PlanChooseAdapter can handle both kinds of tap.
        helper.addOnClickListener(R.id.item_plan_check);
    }
}
