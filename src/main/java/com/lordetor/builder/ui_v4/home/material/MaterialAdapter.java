/*
 * Binds each material row: its name, an expand or collapse icon, and a nested list of its
 * suppliers that is visible only while the row is open. Tapping a supplier opens the detail screen
 * for that material and supplier.
 */
package com.lordetor.builder.ui_v4.home.material;

import android.app.Activity;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<MaterialModel, BaseViewHolder> {

    public MaterialAdapter(@LayoutRes int layoutResId, @Nullable List<MaterialModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialModel item) {
        helper.setText(R.id.name_tv, item.getName());
        // The icon follows isOpen, so redrawing the row after getSupplier or a collapse also flips
        // the icon.
        helper.setBackgroundRes(R.id.open_iv, item.isOpen() ? R.mipmap.home_icons_news_close : R.mipmap.home_icons_news_open);

        // A new child adapter is built on every bind, so the nested list always shows the item's
        // current supplier list.
        final MaterialChildAdapter adapter = new MaterialChildAdapter(R.layout.item_child_material, item.getList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The supplier id comes from the tapped child row, while the material is this
                // row's item.
                MaterialDetailActivity.start((Activity) mContext, item, item.getList().get(position).getSupplier().getSupplierId());
            }
        });

        RecyclerView dataRv = helper.getView(R.id.data_rv);
        // Rows that are collapsed keep their nested list but hide it with GONE, so it takes no
        // space.
        dataRv.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);

        dataRv.setLayoutManager(new LinearLayoutManager(mContext));
        dataRv.setAdapter(adapter);
    }
}
