/*
 * Binds template groups, each with week and month counts and a nested list of per-type counts from
 * DynamicTypeAdapter. Taps on the week count, the month count and any nested entry all go to one
 * OnTypeChildClickListener with the group and two string codes. Call setOnTypeChildClickListener
 * before any row can be tapped, since the click handlers call the listener without checking it.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.util.List;

public class WorkTemplateGroupAdapter extends BaseQuickAdapter<DynamicTemplateBean, BaseViewHolder> {


    /**
     * Single receiver for every tap in this adapter, set from outside through the setter below.
     */
    private OnTypeChildClickListener mListener;

    public WorkTemplateGroupAdapter(List<DynamicTemplateBean> datas) {

        super(R.layout.item_dynamic, datas);
    }


    @Override
    protected void convert(BaseViewHolder helper, final DynamicTemplateBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // Appending an empty string turns each count into a String, so the CharSequence form of
        // setText is used.
        helper.setText(R.id.ending_week_tv, item.getWeekCount() + "");
        helper.setText(R.id.ending_month_tv, item.getMonthCount() + "");
        RecyclerView recyclerView = helper.getView(R.id.data_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        int count = recyclerView.getItemDecorationCount();
        // Removes at most one decoration on each bind, the one at index 0.
        if (count > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // A week tap passes "1" as the overdue type and a month tap passes "2". Both pass "3" as
        // the status type.
        helper.getView(R.id.ending_week_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(item, "1", "3");
            }
        });
        helper.getView(R.id.ending_month_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(item, "2", "3");
            }
        });
        // The divider view shows only when the group has search counts.
        helper.setGone(R.id.view,item.getSearchCount().size()!=0);
        DynamicTypeAdapter childAdapter = new DynamicTypeAdapter(R.layout.item_dynamic_type, item.getSearchCount());
        childAdapter.setOnTypeChildClickListener(new OnTypeChildClickListener() {
            @Override
            public void onItemClick(Object object, String overdueType, String statusType) {
                // Only nested taps set the group flag before forwarding. Week and month taps leave
                // the flag unchanged.
                item.setFlag(true);
                mListener.onItemClick(item, overdueType, statusType);
            }
        });
        recyclerView.setAdapter(childAdapter);
    }

    public void setOnTypeChildClickListener(OnTypeChildClickListener onTypeChildClickListener) {
        this.mListener = onTypeChildClickListener;
    }
}
