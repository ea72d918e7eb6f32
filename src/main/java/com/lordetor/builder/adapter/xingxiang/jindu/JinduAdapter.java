/*
 * Renders one progress row per WBS node. Each row has a percentage badge whose background reflects
 * completion, output values formatted by MoneyUtil, and a next arrow for nodes that can be drilled
 * into. Each bind also rebuilds a nested list of the node's children, drawn by JinduSubAdapter.
 */
package com.lordetor.builder.adapter.xingxiang.jindu;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.common.utils.MoneyUtil;

import java.util.List;
import java.util.Locale;

public class JinduAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {


    public JinduAdapter(List<WbsModel> data) {
        super(R.layout.item_xingxiang_taizhang, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        // The completion fraction is scaled to a percent, so 0.5 shows as 50.0%. The text is
        // rounded to one decimal place.
        double completePercent = item.getCompletePercentage() * 100;
        // Only an exact 0 picks the zero badge, and anything at or above 100 picks the finished
        // one. Everything else, negatives included, is ongoing. For example, a fraction of 0.0004
        // gives 0.04, so the ongoing badge appears while the text rounds to 0.0%.
        if (completePercent == 0) {
            helper.setBackgroundRes(R.id.item_wbs_percentage, R.mipmap.process_percent_zero);
        } else if (completePercent >= 100) {
            helper.setBackgroundRes(R.id.item_wbs_percentage, R.mipmap.process_percent_finish);
        } else {
            helper.setBackgroundRes(R.id.item_wbs_percentage, R.mipmap.process_percent_ongoing);
        }
        helper.setText(R.id.item_wbs_percentage, String.format(Locale.getDefault(), "%.1f%%", completePercent));
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setText(R.id.item_wbs_percentage, String.format(Locale.getDefault(), "%.1f%%", completePercent));
        helper.setText(R.id.item_wbs_TotalAmount, "产值：" + MoneyUtil.convertMoney(item.getTotalAmount()));
        helper.setText(R.id.item_wbs_CompletionAmount, "完成产值：" + MoneyUtil.convertMoney(item.getCompletionAmount()));

        // setGone shows the arrow when the flag is true and removes it from layout otherwise. The
        // arrow appears only for nodes that have children and are not flagged by
        // isLastSecondLeavl.
        helper.setGone(R.id.item_wbs_next,
                item.isHasChildren() && !item.isLastSecondLeavl());
        showSubs(helper, item);
    }

    private void showSubs(BaseViewHolder helper, WbsModel item) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.item_wbs_sub);
        // A fresh layout manager and sub-adapter are created on each bind, so a reused row never
        // keeps the previous item's children.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<WbsModel> subs = item.getChildren();
        JinduSubAdapter adapter = new JinduSubAdapter(subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

}
