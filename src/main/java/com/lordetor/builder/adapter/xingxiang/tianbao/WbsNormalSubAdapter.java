/*
 * Binds TestModel items to the same item_xingxiang_wbs_sub1 layout and name field as
 * WbsNormalAdapter. No click listeners or nested content are set up.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.temp.TestModel;

import java.util.List;

public class WbsNormalSubAdapter extends BaseQuickAdapter<TestModel, BaseViewHolder> {

    public WbsNormalSubAdapter(List<TestModel> data) {
        super(R.layout.item_xingxiang_wbs_sub1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());
    }
}
