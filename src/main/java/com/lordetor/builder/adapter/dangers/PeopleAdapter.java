/*
 * Binds each NameModel to a name chip whose background follows the model's own check flag.
 * Selection state lives in the items, so a change to the flag shows only after that row is
 * rebound.
 */
package com.lordetor.builder.adapter.dangers;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.NameModel;

public class PeopleAdapter extends BaseQuickAdapter<NameModel, BaseViewHolder> {
    public PeopleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, NameModel item) {
        TextView textView = helper.getView(R.id.name_tv);
        textView.setText(item.getUserName());
        textView.setBackgroundResource(item.isCheck() ? R.drawable.bg_tag_checked : R.drawable.bg_tag_unchecked);
    }
}
