/*
 * Binds a material category row: its name, plus an indicator view and primary-colored name that
 * appear only while the item is open.
 */
package com.lordetor.builder.ui_v4.home.material;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;

import java.util.List;

public class MaterialTypeAdapter extends BaseQuickAdapter<MaterialModel, BaseViewHolder> {

    public MaterialTypeAdapter(int layoutResId, List<MaterialModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialModel item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.setVisible(R.id.view, item.isOpen());
        // Both colors are set on every bind, so a recycled row never keeps the open color for a
        // closed item.
        helper.setTextColor(R.id.name_tv, item.isOpen() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.color666));
    }
}
