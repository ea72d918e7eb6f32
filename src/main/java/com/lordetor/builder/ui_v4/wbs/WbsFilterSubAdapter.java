/*
 * Renders one child WBS row with its name and check state, and registers the check box as a child
 * view so taps on it reach the click handler set up in WbsFilterAdapter.
 */
package com.lordetor.builder.ui_v4.wbs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class WbsFilterSubAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {
    public WbsFilterSubAdapter(List<WbsModel> data) {
        super(R.layout.item_wbs_filter_sub, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        helper.addOnClickListener(R.id.item_wbs_check);
    }
}
