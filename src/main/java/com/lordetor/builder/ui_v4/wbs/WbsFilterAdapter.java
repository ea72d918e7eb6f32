/*
 * Draws each parent WBS row with its name and check box and nests a list of its children rendered
 * by WbsFilterSubAdapter. Taps on a child row or its check box are handled here as one selection
 * across both levels, after which the registered WbsSubCheckListener is called.
 */
package com.lordetor.builder.ui_v4.wbs;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class WbsFilterAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {

    /**
     * Optional; while null, child selections are not reported.
     */
    private WbsSubCheckListener listener;

    public WbsFilterAdapter(List<WbsModel> data) {
        super(R.layout.item_wbs_choose_head, data);
    }

    public void setWbsSubCheckListener(WbsSubCheckListener listener){
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        // Registering the check box as a child view lets its taps reach the owner's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.item_wbs_check);
        showSubs(helper, item);
    }

    private void showSubs(BaseViewHolder helper, final WbsModel item) {
        // A new layout manager and child adapter are built on each bind, wired to this row's item,
        // so the handlers index into the current row's children.
        RecyclerView rvSub = helper.getView(R.id.item_wbs_sub);
        rvSub.setLayoutManager(new LinearLayoutManager(mContext));
        List<WbsModel> subs = item.getSubs();
        WbsFilterSubAdapter adapterSub = new WbsFilterSubAdapter(subs);
        adapterSub.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    chooseItem(adapter, item, position);
                }
            }
        });

        adapterSub.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                chooseItem(adapter, item, position);
            }
        });

        rvSub.setAdapter(adapterSub);
    }

    /**
     * Takes the tapped child from item's list, then walks every row: an entry with its id gets the
     * inverse of its state and all others are cleared. Tapping an unchecked child leaves it as the
     * only checked entry; tapping it again leaves nothing checked.
     */
    private void chooseItem(BaseQuickAdapter adapter, WbsModel item, int position) {
        WbsModel wbsModel = item.getSubs().get(position);
        for (WbsModel mapData : this.getData()) {
            if (mapData.getSubs() != null) {
                for (WbsModel subData : mapData.getSubs()) {
                    if (TextUtils.equals(subData.getId(), wbsModel.getId())) {
                        subData.setChecked(!wbsModel.isChecked());
                    } else {
                        subData.setChecked(false);
                    }
                }
            }
            if (TextUtils.equals(mapData.getId(), wbsModel.getId())) {
                mapData.setChecked(!wbsModel.isChecked());
            } else {
                mapData.setChecked(false);
            }
        }
        notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        // Skipped when no listener is set; the fragment's listener only refreshes its confirm
        // button.
        if(listener!=null){
            listener.dot(getItem(position));
        }
    }


}
