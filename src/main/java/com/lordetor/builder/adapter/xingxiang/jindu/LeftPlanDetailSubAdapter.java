/*
 * Styles child plan rows as a selection list. The checked row gets a white background, a
 * primary-color name and a visible side marker. Other rows get colorBg, color666 text and a hidden
 * marker.
 */
package com.lordetor.builder.adapter.xingxiang.jindu;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

public class LeftPlanDetailSubAdapter extends BaseQuickAdapter<PlanDetailModel, BaseViewHolder> {

    public LeftPlanDetailSubAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailModel item) {
        helper.setBackgroundColor(R.id.item_left_plan_container, item.isChecked() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.colorBg));
        helper.setTextColor(R.id.item_left_plan_name, item.isChecked() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.color666));
        // setVisible hides with INVISIBLE rather than GONE, so the marker keeps its space.
        helper.setVisible(R.id.item_left_plan_side, item.isChecked());
        helper.setText(R.id.item_left_plan_name, item.getWbsName());
    }

}
