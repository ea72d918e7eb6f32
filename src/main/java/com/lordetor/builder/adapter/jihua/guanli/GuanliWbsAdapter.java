/*
 * Binds WbsModel entries to item_jihua_guanli_wbs rows, each showing the entry's name and a
 * checkbox whose taps reach the adapter's item-child click listener.
 */
package com.lordetor.builder.adapter.jihua.guanli;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class GuanliWbsAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {

    public GuanliWbsAdapter(@Nullable List<WbsModel> data) {
        super(R.layout.item_jihua_guanli_wbs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        helper.setText(R.id.item_wbs_name,item.getName());
        // Each bind resets the box from the model, so a tap survives row recycling only if the
        // listener stores it in the model.
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        helper.addOnClickListener(R.id.item_wbs_check);
    }

}
