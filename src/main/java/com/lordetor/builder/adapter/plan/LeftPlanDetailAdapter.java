/*
 * Shows plan WBS nodes in a list where a node's checked flag expands it into a nested list of its
 * children, and tapping a child posts a PlanClickEvent on the default EventBus carrying both the
 * parent and the tapped child. convert picks the expanded or collapsed state per row, and showSubs
 * builds the nested list.
 */
package com.lordetor.builder.adapter.plan;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.jindu.LeftPlanDetailSubAdapter;
import com.lordetor.builder.event.plan.PlanClickEvent;
import com.lordetor.builder.model.plan.PlanDetailModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LeftPlanDetailAdapter extends BaseQuickAdapter<PlanDetailModel, BaseViewHolder> {

    public LeftPlanDetailAdapter(int layoutResId, @Nullable List<PlanDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());

        // The checked flag serves as the expanded state: a checked node without children stays
        // collapsed but still shows the retract icon.
        if(item.isChecked()){
            if (item.getChildren() != null && item.getChildren().size() > 0 ) {
                helper.setGone(R.id.act_plan_list,true);
                showSubs(helper,item);
            } else {
                helper.setGone(R.id.act_plan_list, false);
            }
            helper.setImageResource(R.id.item_plan_img,R.drawable.work_retract);
        }
        else {
            helper.setGone(R.id.act_plan_list, false);
            helper.setImageResource(R.id.item_plan_img,R.drawable.work_open);
        }
    }

    private void showSubs(BaseViewHolder helper, final PlanDetailModel item) {
        RecyclerView recyclerView = helper.getView(R.id.act_plan_list);
        // A new layout manager and sub-adapter are created on every bind of an expanded row, so a
        // recycled row never keeps another node's children.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final List<PlanDetailModel> subs = item.getChildren();

        LeftPlanDetailSubAdapter adapter = new LeftPlanDetailSubAdapter(R.layout.item_left_plan_detail_item, subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes subs, the child list captured when this row was bound.
                EventBus.getDefault().post(new PlanClickEvent(item, subs.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
