/*
 * Lists risk sources as plain rows showing only each RiskSourceModel's name; the constructor
 * passes just the layout, so the data is supplied later through the base adapter.
 */
package com.lordetor.builder.adapter.dangers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.dangers.RiskSourceModel;

public class RiskSourceAdapter extends BaseQuickAdapter<RiskSourceModel, BaseViewHolder> {


    public RiskSourceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RiskSourceModel item) {
        helper.setText(R.id.item_org_name, item.getName());
    }
}
