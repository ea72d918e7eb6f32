package com.lordetor.builder.ui_v4.worktask.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.WorkFieldItemModel;

import java.util.List;

/**
 * Child rows of an expanded field group. The checked row gets a white background, primary-colour
 * text and a visible side marker, like the plan tree's child rows.
 */
public class WorkItemSubAdapter extends BaseQuickAdapter<WorkFieldItemModel, BaseViewHolder> {

    public WorkItemSubAdapter(int layoutResId, List<WorkFieldItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFieldItemModel item) {
        helper.setBackgroundColor(R.id.item_left_plan_container, item.isChecked() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.colorBg));
        helper.setTextColor(R.id.item_left_plan_name, item.isChecked() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.color666));
        helper.setVisible(R.id.item_left_plan_side, item.isChecked());
        helper.setText(R.id.item_left_plan_name, item.getFieldName());
    }
}
