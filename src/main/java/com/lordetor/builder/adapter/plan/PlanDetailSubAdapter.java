/*
 * Binds child plan nodes as rows that show only the node name; any click handling comes from a
 * listener the creator sets on the adapter, such as the one PlanDetailAdapter adds.
 */
package com.lordetor.builder.adapter.plan;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

public class PlanDetailSubAdapter extends BaseQuickAdapter<PlanDetailModel,BaseViewHolder> {
    public PlanDetailSubAdapter(int layoutResId, @Nullable List<PlanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());
    }
}
