/*
 * Binds each ScheduleDelayModel to a row in the delay list: its number, WBS name, planned and
 * actual dates, a colour-coded delay status and the delay days. Taps on the planned start and
 * finish areas are registered as child clicks, for the host's item-child click listener to handle.
 */
package com.lordetor.builder.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ScheduleDelayModel;

import java.util.List;

public class DelayAdapter extends BaseQuickAdapter<ScheduleDelayModel
        , BaseViewHolder> {
    public DelayAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScheduleDelayModel item) {
        // Appending "" turns the number into text, so setText does not treat the int as a string
        // resource ID.
        holder.setText(R.id.item_delay_num, item.getNum() + "");
        holder.setText(R.id.item_delay_title, item.getWBSName());

        holder.setText(R.id.item_delay_plan_start, item.getPlanStart());
        holder.setText(R.id.item_delay_plan_finish, item.getPlanFinish());
        holder.setText(R.id.item_delay_fact_start, item.getFactStart());
        holder.setText(R.id.item_delay_fact_finish, item.getFactFinish());

        // Only a status of 1 gets the severe label in red; any other value, including 0, gets the
        // ordinary delay label in grey.
        if (item.getDelayStatus() == 1) {
            holder.setText(R.id.item_delay_status, "爆灯");
            holder.setTextColor(R.id.item_delay_status, mContext.getResources().getColor(R.color.colorRed));
        } else {
            holder.setText(R.id.item_delay_status, "一般延误");
            holder.setTextColor(R.id.item_delay_status, mContext.getResources().getColor(R.color.colorText999));
        }
        holder.setText(R.id.item_delay_days, item.getDelaysDays());

        // These containers, not the date text views, are the click targets.
        holder.addOnClickListener(R.id.item_delay_plan_start_lay);
        holder.addOnClickListener(R.id.item_delay_plan_finish_lay);
    }
}
