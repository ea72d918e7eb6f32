/*
 * Binds each organisation row in a list: shows its name, mirrors its check flag on the checkbox
 * and shows the icon only for child rows. Taps on the checkbox go to the adapter's child-click
 * listener.
 */
package com.lordetor.builder.adapter.dangers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DangerOrgItemModel;

import java.util.List;

public class DangerOrgAdapter extends BaseQuickAdapter<DangerOrgItemModel, BaseViewHolder> {
    public DangerOrgAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DangerOrgItemModel item) {
        holder.addOnClickListener(R.id.item_check);
        holder.setText(R.id.item_org_name, item.getName());
        holder.setChecked(R.id.item_check, item.isCheck());
        // setGone shows the view when the flag is true, so the icon appears for child rows and is
        // hidden for all others.
        holder.setGone(R.id.iv, item.isChild());
    }
}
