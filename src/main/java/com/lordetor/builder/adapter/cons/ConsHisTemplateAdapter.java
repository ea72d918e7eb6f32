/*
 * Shows each ConsTemplateModel as a row holding only its name, in whatever layout the caller
 * passes to the constructor.
 */
package com.lordetor.builder.adapter.cons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsTemplateModel;

import java.util.List;

/**
 * 常用模板
 */
public class ConsHisTemplateAdapter extends BaseQuickAdapter<ConsTemplateModel, BaseViewHolder> {

    public ConsHisTemplateAdapter(int layoutResId, List<ConsTemplateModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsTemplateModel item) {
        // Writes to the same view id as ConsTemplateAdapter, so both can bind the same item
        // layout.
        helper.setText(R.id.item_cons_template_name, item.getName());
    }
}
