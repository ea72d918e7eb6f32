/*
 * Binds each template row: its name, its week and month counts, and a nested list of its search
 * fields built with DynamicTypeAdapter. Clicks on either count, and clicks bubbling up from the
 * nested lists, reach one listener with the template bean itself. The receiver therefore always
 * gets the top-level item.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<DynamicTemplateBean, BaseViewHolder> {

    private OnTypeChildClickListener mListener;

    public DynamicAdapter(int layoutResId, @Nullable List<DynamicTemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicTemplateBean item) {
        helper.setText(R.id.name_tv, item.getName());
        // Appending "" turns the int into text; an int passed to setText would be taken as a
        // string resource id.
        helper.setText(R.id.ending_week_tv, item.getWeekCount() + "");
        helper.setText(R.id.ending_month_tv, item.getMonthCount() + "");
        RecyclerView mView = helper.getView(R.id.data_rv);
        mView.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are recycled, so a decoration left from an earlier bind is removed first.
        if (mView.getItemDecorationCount() > 0) {
            mView.removeItemDecorationAt(0);
        }
        helper.getView(R.id.ending_week_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The week count reports code "1" and the month count "2"; both pass "3" as the
                // third argument.
                mListener.onItemClick(item, "1", "3");
            }
        });
        helper.getView(R.id.ending_month_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(item, "2", "3");
            }
        });
        // setGone shows this view only when the template has search fields.
        helper.setGone(R.id.view, item.getSearchCount().size() == 0 ? false : true);
        // Every bind makes a new inner adapter over the bean's own field list, so flags set inside
        // land on the objects the activity later reads.
        DynamicTypeAdapter mAdapter = new DynamicTypeAdapter(R.layout.item_dynamic_type, item.getSearchCount());
        mAdapter.setOnTypeChildClickListener(new OnTypeChildClickListener() {
            @Override
            public void onItemClick(Object o, String s, String s1) {
                // Marks the template and forwards the inner codes unchanged, passing the template
                // in place of the field.
                item.setFlag(true);
                mListener.onItemClick(item, s, s1);
            }
        });
        mView.setAdapter(mAdapter);
    }

    /**
     * Must be set before any click, because the click handlers call it without a null check.
     */
    public void setOnTypeChildClickListener(OnTypeChildClickListener mListener) {
        this.mListener = mListener;
    }
}
