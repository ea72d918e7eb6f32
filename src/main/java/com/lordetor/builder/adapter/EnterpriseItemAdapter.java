/*
 * Binds each EnterpriseItemModel to a list row by showing only its name, using the layout passed
 * to the constructor, and registers no click targets.
 */
package com.lordetor.builder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;

import java.util.List;

public class EnterpriseItemAdapter extends BaseQuickAdapter<EnterpriseItemModel,
        BaseViewHolder> {
    public EnterpriseItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EnterpriseItemModel item) {
        holder.setText(R.id.item_enterprise_name, item.getName());
    }
}
