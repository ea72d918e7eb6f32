/*
 * Binds each organisation row by writing the item's name into a single text view, with no other
 * state, formatting or click handling.
 */
package com.lordetor.builder.adapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.OrgItemModel;

import java.util.List;

public class OrgAdapter extends BaseQuickAdapter<OrgItemModel, BaseViewHolder> {

    public OrgAdapter(@LayoutRes int layoutResId, @Nullable List<OrgItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, OrgItemModel item) {

        // The name is shown as stored, with no prefix or masking.
        holder.setText(R.id.item_org_name, item.getName());

    }

}
