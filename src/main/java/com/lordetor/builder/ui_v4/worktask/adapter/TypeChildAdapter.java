/*
 * Binds one option row with its value and count. Tapping the count flags the option and reports it
 * with code "0". DynamicTypeAdapter then swaps in the field, and DynamicAdapter the template.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.util.List;

public class TypeChildAdapter extends BaseQuickAdapter<DynamicTemplateBean, BaseViewHolder> {

    private OnTypeChildClickListener mListener;
    public TypeChildAdapter(int layoutResId, @Nullable List<DynamicTemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicTemplateBean item) {
        helper.setText(R.id.name_tv, item.getOptionValue());
        // OptionCount is already a string, so it binds without conversion.
        helper.setText(R.id.ending_tv, item.getOptionCount());
        helper.getView(R.id.ending_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag stays set until the activity reads and clears it while building
                // filters.
                item.setFlag(true);
                // The listener must be set before the first tap, because there is no null check.
                mListener.onItemClick(item,"0","3");
            }
        });
    }

    public void setOnTypeChildClickListener (OnTypeChildClickListener mListener){
        this.mListener = mListener;
    }
}
