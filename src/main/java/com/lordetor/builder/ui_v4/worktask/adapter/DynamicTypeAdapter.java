/*
 * Binds one search field row: the field name, its total option count, and a nested list of its
 * options through TypeChildAdapter. An option click flags this field and passes the option's codes
 * up to the listener. The listener receives the field bean, not the option.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.util.List;

public class DynamicTypeAdapter extends BaseQuickAdapter<DynamicTemplateBean, BaseViewHolder> {

    private OnTypeChildClickListener mListener;
    public DynamicTypeAdapter(int layoutResId, @Nullable List<DynamicTemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicTemplateBean item) {
        helper.setText(R.id.name_tv, item.getTemplateFieldName());
        // The int is turned into text so that it is not taken as a string resource id.
        helper.setText(R.id.ending_tv, item.getOptionTotalCount()+"");
        RecyclerView mView = helper.getView(R.id.data_rv);
        mView.setLayoutManager(new LinearLayoutManager(mContext));
        if (mView.getItemDecorationCount() > 0) {
            mView.removeItemDecorationAt(0);
        }
        // Every bind makes a new adapter over the field's own option list, so option flags stay on
        // these beans.
        TypeChildAdapter mAdapter = new TypeChildAdapter(R.layout.item_type_child,item.getOptions());
        mAdapter.setOnTypeChildClickListener(new OnTypeChildClickListener() {
            @Override
            public void onItemClick(Object o, String s, String s1) {
                item.setFlag(true);
                // Must be set before an option is tapped, because it is called without a null
                // check.
                mListener.onItemClick(item,s,s1);
            }
        });
        mView.setAdapter(mAdapter);
    }

    public void setOnTypeChildClickListener (OnTypeChildClickListener mListener){
        this.mListener = mListener;
    }
}
