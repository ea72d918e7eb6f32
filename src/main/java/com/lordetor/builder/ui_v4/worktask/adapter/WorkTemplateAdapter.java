/*
 * Binds each work template to a row that shows its name and its total work count.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.WorkTemplateModel;

import java.util.List;

public class WorkTemplateAdapter extends BaseQuickAdapter<WorkTemplateModel, BaseViewHolder> {

    public WorkTemplateAdapter(List<WorkTemplateModel> datas) {
        super(R.layout.item_work_template_simple, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkTemplateModel item) {
        helper.setText(R.id.item_work_template_simple_name, item.getName());
        // The count follows a fixed label, so a total of 12 shows as 总数：12.
        helper.setText(R.id.item_work_template_simple_counts, "总数：" + item.getTotalWork());
    }
}
