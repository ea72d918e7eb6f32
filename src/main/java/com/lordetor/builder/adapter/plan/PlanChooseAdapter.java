/*
 * Shows a tree of plan WBS nodes with a fold icon and a checkbox per row, expanding opened nodes
 * into a nested list of their children. Taps on a top row's icon or checkbox go to the adapter's
 * item-child click listener. Taps on a child row or its checkbox post a PlanChooseEvent with the
 * parent and that child on the default EventBus.
 */
package com.lordetor.builder.adapter.plan;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanChooseEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanChooseAdapter extends BaseQuickAdapter<PlanDetailModel, BaseViewHolder> {
    public PlanChooseAdapter(int layoutResId,
                             @Nullable List<PlanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());
        // A row expands only when it is opened and has at least one child; an opened node with
        // none shows the unfold icon but no list.
        if (item.getChildren() != null && item.getChildren().size() > 0 && item.isOpened()) {
            helper.setGone(R.id.act_plan_list,true);
            showSubs(helper,item);
        } else {
            helper.setGone(R.id.act_plan_list, false);
        }
        if (!item.isOpened()) {
            helper.setImageResource(R.id.item_plan_img,R.drawable.list_tree_fold);
        } else {
            helper.setImageResource(R.id.item_plan_img,R.drawable.list_tree_unfold);
        }
        helper.setChecked(R.id.item_plan_check, item.isChecked());
        helper.addOnClickListener(R.id.item_plan_img);
        helper.addOnClickListener(R.id.item_plan_check);
    }

    private void showSubs(BaseViewHolder helper, final PlanDetailModel item) {
        RecyclerView recyclerView = helper.getView(R.id.act_plan_list);
        // The layout manager and sub-adapter are rebuilt on each bind, so the nested list always
        // matches this row's node.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final List<PlanDetailModel> subs = item.getChildren();
        PlanChooseSubAdapter adapter = new PlanChooseSubAdapter(R.layout.item_plan_choose_item, subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new PlanChooseEvent(item, subs.get(position)));
            }
        });
        // PlanChooseSubAdapter reports checkbox taps as child clicks, so this second listener
        // makes a checkbox tap post the same event as a row tap.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new PlanChooseEvent(item, subs.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
