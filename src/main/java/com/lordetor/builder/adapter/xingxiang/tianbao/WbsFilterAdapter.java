/*
 * Shows each WBS item as a checkable header with its sub-items listed below through
 * WbsFilterSubAdapter. Taps on a sub-item's checkbox toggle it and recompute the header's flag so
 * it is checked only when all sub-items are. Both lists are then refreshed and the optional
 * WbsSubCheckListener is notified. This adapter uses the listener callback instead of an EventBus
 * post.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;

import java.util.List;

public class WbsFilterAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    /**
     * Optional; when it is null, sub-item toggles still update the models and views but notify no
     * one.
     */
    private WbsSubCheckListener listener;

    public void setWbsSubCheckListener(WbsSubCheckListener l) {
        listener = l;
    }

    public WbsFilterAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_wbs_choose_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProgressWbsModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        helper.addOnClickListener(R.id.item_wbs_check);
        showSubs(helper, item);
    }

    /**
     * The sub adapter shares the item's own sub-item list, so toggling a flag here is what the
     * nested rows display after refresh.
     */
    private void showSubs(BaseViewHolder helper, final ProgressWbsModel item) {
        RecyclerView subList = helper.getView(R.id.item_wbs_sub);
        subList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ProgressWbsModel> subs = item.getSubs();
        WbsFilterSubAdapter adapter = new WbsFilterSubAdapter(subs);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    chooseItem(adapter, item, position);
                }
            }
        });
        subList.setAdapter(adapter);
    }

    private void chooseItem(BaseQuickAdapter adapter, ProgressWbsModel item, int position) {
        List<ProgressWbsModel> subs = item.getSubs();
        ProgressWbsModel model = subs.get(position);
        model.setChecked(!model.isChecked());
        boolean checked = true;
        // The loop always scans all sub-items. One unchecked sub-item keeps the header unchecked.
        for (ProgressWbsModel sub : item.getSubs()) {
            if (!sub.isChecked()) {
                checked = false;
            }
        }
        if (checked) {
            item.setChecked(true);
        } else {
            item.setChecked(false);
        }
        notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // The callback runs only after both adapters have been told to refresh.
        if (listener != null) {
            listener.dot();
        }
    }
}
