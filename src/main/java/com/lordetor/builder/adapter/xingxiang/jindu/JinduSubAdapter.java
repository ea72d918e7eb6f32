/*
 * Renders a child WBS row with its name and a status icon chosen from the completion fraction. It
 * also shows unit price, drawing count, completed count, and total and completed output, with the
 * item's unit appended to the two counts.
 */
package com.lordetor.builder.adapter.xingxiang.jindu;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.common.utils.MoneyUtil;

import java.text.DecimalFormat;
import java.util.List;

public class JinduSubAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {

    private DecimalFormat format;

    public JinduSubAdapter(List<WbsModel> data) {
        super(R.layout.item_xingxiang_taizhang_sub, data);
        // The pattern prints at least one integer digit and at most six decimals, dropping
        // trailing zeros: 12.50 becomes 12.5 and 3.0 becomes 3.
        format = new DecimalFormat("0.######");
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        helper.setText(R.id.item_xingxiang_taizhang_sub_Name, item.getName());

        double completePercent = item.getCompletePercentage() * 100;
        // Same thresholds as the parent row: exactly 0 is not started, 100 or more is finished,
        // and the rest are unfinished.
        if (completePercent == 0) {
            helper.setImageResource(R.id.item_xingxiang_taizhang_sub_status, R.mipmap.project_unstart);
        } else if (completePercent >= 100) {
            helper.setImageResource(R.id.item_xingxiang_taizhang_sub_status, R.mipmap.project_finish);
        } else {
            helper.setImageResource(R.id.item_xingxiang_taizhang_sub_status, R.mipmap.project_unfinish);
        }
        // A null or empty unit becomes an empty string, so the counts never end in the text null.
        String unit = TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit();
        helper.setText(R.id.item_xingxiang_taizhang_sub_Price, "单价：" + MoneyUtil.convertMoney(item.getPrice()));
        helper.setText(R.id.item_xingxiang_taizhang_sub_DrawingCount, "数量：" + item.getDrawingCount() + unit);
        helper.setText(R.id.item_xingxiang_taizhang_sub_TotalCompletionCount, "已完成数量：" + format.format(item.getTotalCompletionCount()) + unit);
        helper.setText(R.id.item_xingxiang_taizhang_sub_TotalAmount, "产值：" + MoneyUtil.convertMoney(item.getTotalAmount()));
        helper.setText(R.id.item_xingxiang_taizhang_sub_CompletionAmount, "已完成产值：" + MoneyUtil.convertMoney(item.getCompletionAmount()));
    }

}
