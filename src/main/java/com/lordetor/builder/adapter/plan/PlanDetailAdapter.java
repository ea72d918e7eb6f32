/*
 * Shows plan WBS nodes as a foldable tree without selection: opened nodes with children expand
 * into a nested list, and tapping a child row posts a PlanClickEvent with the parent and that
 * child on the default EventBus. Taps on the fold icon go to the adapter's item-child click
 * listener; the fold state is read from isOpened and never changed here.
 */
package com.lordetor.builder.adapter.plan;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.event.plan.PlanClickEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlanDetailAdapter extends BaseQuickAdapter<PlanDetailModel, BaseViewHolder> {
    public PlanDetailAdapter(int layoutResId,
                             @Nullable List<PlanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());
        // Both conditions are needed: a closed node collapses even with children, and an opened
        // node with no children collapses but still shows the unfold icon.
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
        helper.addOnClickListener(R.id.item_plan_img);
    }

    private void showSubs(BaseViewHolder helper, final PlanDetailModel item) {
        RecyclerView recyclerView = helper.getView(R.id.act_plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final List<PlanDetailModel> subs = item.getChildren();
        PlanDetailSubAdapter adapter = new PlanDetailSubAdapter(R.layout.item_plan_detail_item, subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // subs is the child list captured when the row was bound, so position indexes the
                // same list the sub-adapter shows.
                EventBus.getDefault().post(new PlanClickEvent(item, subs.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
