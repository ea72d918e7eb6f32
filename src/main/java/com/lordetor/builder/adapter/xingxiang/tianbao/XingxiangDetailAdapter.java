/*
 * Shows each WBS item as an optional name header above a nested list of its sub-items, rendered by
 * XingxiangDetailSubAdapter. Nothing is edited here; the rows only display model data.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;

import java.util.List;

public class XingxiangDetailAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    public XingxiangDetailAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressWbsModel item) {
        // The name view is shown only when the name is non-empty. For an empty or null name the
        // row starts directly with the sub-item list.
        helper.setGone(R.id.item_wbs_name,!TextUtils.isEmpty(item.getName()));
        helper.setText(R.id.item_wbs_name, item.getName());
        showSubs(helper, item);
    }

    private void showSubs(BaseViewHolder helper, final ProgressWbsModel item) {
        RecyclerView subList = helper.getView(R.id.item_wbs_sub);
        // A new layout manager and sub adapter are built on every bind, so recycled rows always
        // show the current item's sub-items.
        subList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ProgressWbsModel> subs = item.getSubs();
        XingxiangDetailSubAdapter adapter = new XingxiangDetailSubAdapter(subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        subList.setAdapter(adapter);
    }
}
