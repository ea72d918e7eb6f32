/*
 * Adapts a list of WbsModel entries to a RecyclerView, inflating one item_jihua_jindu_wbs row per
 * entry.
 */
package com.lordetor.builder.adapter.jihua.jindu;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class JinduWbsAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {

    /**
     * The layout is fixed here, so callers supply only the data list, which may be null.
     */
    public JinduWbsAdapter(@Nullable List<WbsModel> data) {
        super(R.layout.item_jihua_jindu_wbs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {

    }

}
