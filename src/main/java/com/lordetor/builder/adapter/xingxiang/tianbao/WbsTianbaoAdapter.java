/*
 * Shows each WBS item as a checkable header whose sub-items are edited in a nested
 * WbsTianbaoSubAdapter list. Sub-item clicks are dispatched by view id. A checkbox tap toggles the
 * sub-item, recomputes the header flag and posts a WbsSubCheckEvent. A date tap hands the sub-item
 * to the OnSubChooseDate listener, and the two radio buttons set its toSmall flag. All state is
 * written straight onto the shared model objects.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.event.xingxiang.WbsSubCheckEvent;
import com.lordetor.builder.ui_v4.xingxiang.ProgressWbsModelHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WbsTianbaoAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    /**
     * Without a listener, date taps are ignored.
     */
    private OnSubChooseDate listener;

    public void setOnSubChooseDateListener(OnSubChooseDate l) {
        listener = l;
    }

    public WbsTianbaoAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_wbs_choose_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProgressWbsModel item) {
        // The stored name is replaced on the model itself when the helper returns a non-empty one.
        // Any exception from the lookup leaves the existing name in place.
        try {
            String name = new ProgressWbsModelHelper().retriveWbsName(item.getId());
            if (!TextUtils.isEmpty(name)) {
                item.setName(name);
            }
        } catch (Exception e) {
        }
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        showSubs(helper, item);
        helper.addOnClickListener(R.id.item_wbs_check);
    }

    private void showSubs(BaseViewHolder helper, final ProgressWbsModel item) {
        RecyclerView subList = helper.getView(R.id.item_wbs_sub);
        subList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ProgressWbsModel> subs = item.getSubs();
        WbsTianbaoSubAdapter adapter = new WbsTianbaoSubAdapter(subs);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_wbs_check) {
                    chooseItem(adapter, item, position);
                }
                // The sub-item is read from the parent's list at the clicked position, the same
                // list the nested adapter displays.
                if (view.getId() == R.id.item_wbs_date) {
                    ProgressWbsModel subItem = item.getSubs().get(position);
                    chooseDate(subItem);
                }
                // Only the model flag changes on these two taps; no adapter is notified.
                if (view.getId() == R.id.big_rb) {
                    ProgressWbsModel subItem = item.getSubs().get(position);
                    subItem.setToSmall(false);
                }
                if (view.getId() == R.id.small_rb) {
                    ProgressWbsModel subItem = item.getSubs().get(position);
                    subItem.setToSmall(true);
                }
            }
        });
        subList.setAdapter(adapter);
    }

    private void chooseDate(ProgressWbsModel item) {
        if (listener != null) {
            listener.dot(item);
        }
    }

    /**
     * The header becomes checked only when every sub-item is checked. E.g. three subs with two
     * checked: checking the third checks the header, and unchecking any one unchecks it.
     */
    private void chooseItem(BaseQuickAdapter adapter, ProgressWbsModel item, int position) {
        List<ProgressWbsModel> subs = item.getSubs();
        ProgressWbsModel model = subs.get(position);
        model.setChecked(!model.isChecked());
        boolean checked = true;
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
        // This is posted after both lists have been told to refresh.
        EventBus.getDefault().post(new WbsSubCheckEvent());
    }
}
