/*
 * Binds WBS items as either a plain name-only folder row or a checkable row showing the remaining
 * quantity. A checkable folder row also nests its sub-items in a WbsSubAdapter list. Sub-item
 * checkbox taps come back here: the sub-item is toggled, the parent's flag is recomputed, both
 * lists are refreshed and a WbsSubCheckEvent is posted. Checked flags live on the model objects,
 * so they survive rebinding.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.event.xingxiang.WbsSubCheckEvent;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WbsAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    public WbsAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_wbs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressWbsModel item) {
        // A folder (children, no process) gets the checkable shape only when none of its sub-items
        // is itself a folder; items with a process or without children always get it.
        if (item.isHasChildren() && !item.isHasProcess()) {
            if (isAllLeaf(item)) {
                showLeafs(helper, item);
            } else {
                showNormal(helper, item);
            }
        } else {
            showLeafs(helper, item);
        }
    }

    /**
     * An empty sub-item list yields true. E.g. subs A(children, process) and B(no children) give
     * true, but adding C(children, no process) gives false and stops at C.
     */
    private boolean isAllLeaf(ProgressWbsModel model) {
        boolean allLeaf = true;
        List<ProgressWbsModel> all = model.getSubs();
        for (ProgressWbsModel m : all) {
            if (!m.isHasChildren() || m.isHasProcess()) {
                continue;
            }
            allLeaf = false;
            break;
        }
        return allLeaf;
    }

    private void showNormal(BaseViewHolder helper, final ProgressWbsModel item) {
        helper.setGone(R.id.item_xingxiang_wbs_folder, true);
        helper.setGone(R.id.item_xingxiang_wbs_folder2, false);
        helper.setText(R.id.item_xingxiang_wbs_folder_name, item.getName());
    }

    private void showLeafs(BaseViewHolder helper, final ProgressWbsModel item) {
        helper.setGone(R.id.item_xingxiang_wbs_folder, false);
        helper.setGone(R.id.item_xingxiang_wbs_folder2, true);
        helper.setChecked(R.id.item_xingxiang_wbs_folder2_check, item.isChecked());
        helper.addOnClickListener(R.id.item_xingxiang_wbs_folder2_check);
        helper.setText(R.id.item_xingxiang_wbs_folder2_name, item.getName());
        helper.setText(R.id.item_xingxiang_wbs_folder2_nums, formatNums(item));
        // A fresh layout manager and sub adapter are built on every bind, so a recycled row keeps
        // nothing from its previous item.
        if (item.isHasChildren() && !item.isHasProcess()) {
            helper.setGone(R.id.item_xingxiang_wbs_folder2_subs, true);
            RecyclerView subList = helper.getView(R.id.item_xingxiang_wbs_folder2_subs);
            subList.setLayoutManager(new LinearLayoutManager(mContext));
            List<ProgressWbsModel> subs = item.getSubs();
            WbsSubAdapter adapter = new WbsSubAdapter(subs);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.item_wbs_check) {
                        chooseItem(adapter, item, position);
                    }
                }
            });
            subList.setAdapter(adapter);
        } else {
            helper.setGone(R.id.item_xingxiang_wbs_folder2_subs, false);
        }
    }

    /**
     * Remaining equals drawing count minus completion amount, with one decimal. E.g. 10 − 3.46
     * with unit m gives 剩余数量6.5m; completion above the count gives a negative value such as -3.0.
     */
    private String formatNums(ProgressWbsModel item) {
        double num = item.getDrawingCountDouble() - item.getCompletionAmount();
        DecimalFormat format = new DecimalFormat("#0.0");
        String nums = format.format(num);
        return "剩余数量" + nums + item.getUnit();
    }

    private void chooseItem(BaseQuickAdapter adapter, ProgressWbsModel item, int position) {
        List<ProgressWbsModel> subs = item.getSubs();
        ProgressWbsModel model = subs.get(position);
        model.setChecked(!model.isChecked());
        boolean checked = true;
        // The parent ends up checked only if every sub-item is checked. E.g. with subs [checked,
        // unchecked], tapping the second checks the parent; tapping it again unchecks both.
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
        // The outer refresh redraws the parent checkbox and rebuilds the nested lists; the inner
        // refresh redraws the sub rows.
        notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // The event carries no data, so receivers must read the checked flags from the models.
        EventBus.getDefault().post(new WbsSubCheckEvent());
    }
}
