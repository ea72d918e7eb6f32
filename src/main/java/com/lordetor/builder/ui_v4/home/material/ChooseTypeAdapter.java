/*
 * Shows a category row by name only, with its checkbox hidden.
 */
package com.lordetor.builder.ui_v4.home.material;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;

import java.util.List;

public class ChooseTypeAdapter extends BaseQuickAdapter<MaterialModel, BaseViewHolder> {

    public ChooseTypeAdapter(int layoutResId, List<MaterialModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialModel item) {
        helper.setText(R.id.name_tv, item.getName());
        // setVisible(false) makes the checkbox invisible but keeps its space, so the row layout
        // stays aligned.
        helper.setVisible(R.id.cb, false);
    }
}
