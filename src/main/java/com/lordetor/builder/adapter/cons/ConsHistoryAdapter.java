/*
 * Lists recent construction-log input records, binding each ConsHistoryDataModel's content text
 * into the row; the layout the caller supplies must contain the item_cons_history_name view.
 */
package com.lordetor.builder.adapter.cons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsHistoryDataModel;

import java.util.List;

/**
 * 施工日志最近输入记录Adapter
 */
public class ConsHistoryAdapter extends BaseQuickAdapter<ConsHistoryDataModel, BaseViewHolder> {

    public ConsHistoryAdapter(int layoutResId, List<ConsHistoryDataModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsHistoryDataModel item) {
        helper.setText(R.id.item_cons_history_name, item.getContent());
    }
}
