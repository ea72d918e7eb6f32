/*
 * Binds a material row in the detail screen, where isOpen marks the row as selected. A selected
 * row gets a white background, primary-colour text and a side marker, and the name is shown with
 * its specification in parentheses.
 */
package com.lordetor.builder.ui_v4.home.material;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;

import java.util.List;

public class MaterialDetailAdapter extends BaseQuickAdapter<MaterialModel, BaseViewHolder> {

    public MaterialDetailAdapter(@LayoutRes int layoutResId, @Nullable List<MaterialModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialModel item) {
        helper.setBackgroundColor(R.id.item_work_item_container, item.isOpen() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.colorBg));
        helper.setTextColor(R.id.item_work_item_name, item.isOpen() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.color666));
        // setVisible hides the marker as INVISIBLE, so the row keeps the same width whether it is
        // selected or not.
        helper.setVisible(R.id.item_work_item_side, item.isOpen() ? true : false);
        // Example: name A with specification x shows as "A(x)"; a null specification is shown as
        // the text "null".
        helper.setText(R.id.item_work_item_name, item.getName() + "(" + item.getSpecifications() + ")");

        // The star is always set to GONE here, so it takes no space in any row.
        helper.setGone(R.id.item_work_item_star, false);
    }
}
