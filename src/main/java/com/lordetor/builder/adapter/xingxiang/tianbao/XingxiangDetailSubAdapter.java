/*
 * Binds each progress WBS record to a list row: its name, a direction label, a date range, the
 * completion amount with its unit, and a finished or unfinished status icon. The only state kept
 * is the number formatter, so every bind rebuilds the row fully from its item.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;

import java.text.DecimalFormat;
import java.util.List;

public class XingxiangDetailSubAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    /**
     * Keeps up to six decimal places and drops trailing zeros, so 12.50 shows as 12.5 and 3.0 as
     * 3.
     */
    private DecimalFormat format = new DecimalFormat("0.######");

    public XingxiangDetailSubAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_detail_sub, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProgressWbsModel item) {
        holder.setText(R.id.item_wbs_name, item.getName());
        // The direction label is hidden when the position mark number starts with SD; that number
        // must not be null or startsWith throws.
        holder.setGone(R.id.small_tv, item.getPositionMarkNumber().startsWith("SD"));
        holder.setText(R.id.small_tv, item.isToSmall() ? "大桩号到小桩号" : "小桩号到大桩号");

        // Blank ends are left out of the range: start S with no end gives "S~", only an end E
        // gives "~E", and neither gives empty text.
        if (TextUtils.isEmpty(item.getStartTime())) {
            if (TextUtils.isEmpty(item.getEndTime()))
                holder.setText(R.id.item_wbs_date, "");
            else
                holder.setText(R.id.item_wbs_date, "~" + item.getEndTime());
        } else {
            if (TextUtils.isEmpty(item.getEndTime()))
                holder.setText(R.id.item_wbs_date, item.getStartTime() + "~");
            else
                holder.setText(R.id.item_wbs_date, item.getStartTime() + "~" + item.getEndTime());
        }

        // A null or empty unit adds nothing, so the amount then shows alone.
        holder.setText(R.id.item_wbs_amount, format.format(item.getCompletionAmount()) + (TextUtils.isEmpty(item.getUnit()) ? "" : item.getUnit()));
        if (item.isCompleted())
            holder.setImageResource(R.id.item_wbs_status, R.mipmap.project_finish);
        else
            holder.setImageResource(R.id.item_wbs_status, R.mipmap.project_unfinish);
    }
}
