/*
 * Binds one supplier row: the supplier name and a single line listing the materials it carries,
 * each written with its specification.
 */
package com.lordetor.builder.ui_v4.home.material;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;
import com.lordetor.builder.model.SupplierDetailModel;

import java.util.List;

public class MaterialChildAdapter extends BaseQuickAdapter<SupplierDetailModel, BaseViewHolder> {

    public MaterialChildAdapter(@LayoutRes int layoutResId, @Nullable List<SupplierDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SupplierDetailModel item) {
        helper.setText(R.id.name_tv, item.getSupplier().getName());

        StringBuilder sb = new StringBuilder();
        if (item.getMaterialList() != null && item.getMaterialList().size() > 0) {
            for (MaterialModel child : item.getMaterialList()) {
                // Every entry is written with a leading separator. Example: materials A with spec
                // x and B with spec y give "、A(x)、B(y)".
                sb.append("、").append(child.getName()).append("(").append(child.getSpecifications()).append(")");
            }
        }
        // Drops the first separator, so the example becomes "A(x)、B(y)"; with no materials the
        // text is empty.
        helper.setText(R.id.type_tv, sb.length() > 1 ? sb.substring(1) : "");
    }
}
