/*
 * Binds ConsTemplateModel items as name-only rows into a caller-chosen layout, writing to the same
 * view id as ConsHisTemplateAdapter.
 */
package com.lordetor.builder.adapter.cons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsTemplateModel;

import java.util.List;

/**
 * 模板
 */
public class ConsTemplateAdapter extends BaseQuickAdapter<ConsTemplateModel, BaseViewHolder> {

    public ConsTemplateAdapter(int layoutResId, List<ConsTemplateModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsTemplateModel item) {
        helper.setText(R.id.item_cons_template_name, item.getName());
    }
}
