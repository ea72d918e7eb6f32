/*
 * Binds one template inside a group into the fixed group-item layout, showing its name and how
 * many records it has.
 */
package com.lordetor.builder.adapter.cons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsTemplateModel;

import java.util.List;

/**
 * 模板分组
 */
public class ConsTemplateGroupItemAdapter extends BaseQuickAdapter<ConsTemplateModel, BaseViewHolder> {

    public ConsTemplateGroupItemAdapter(List<ConsTemplateModel> data) {
        super(R.layout.item_cons_template_group_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsTemplateModel item) {
        helper.setText(R.id.item_cons_template_group_item_name, item.getName());
        // The count is followed by "条", so a record count of 5 reads "5条".
        helper.setText(R.id.item_cons_template_group_item_nums, item.getRecordCount() + "条");
    }
}
