/*
 * Binds one supplier row in the chooser list, showing only the supplier's name.
 */
package com.lordetor.builder.ui_v4.home.material;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.SupplierModel;

import java.util.List;

public class MaterialChooseAdapter extends BaseQuickAdapter<SupplierModel, BaseViewHolder> {

    public MaterialChooseAdapter(@LayoutRes int layoutResId, @Nullable List<SupplierModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SupplierModel item) {
        // Only the name is shown, and confirm compares the typed text against this same value.
        helper.setText(R.id.name_tv, item.getName());
    }
}
