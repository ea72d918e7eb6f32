/*
 * Draws an expandable list of plan groups. A checked group with children shows a retract icon and
 * a nested list of those children drawn by LeftPlanDetailSubAdapter, while other groups hide the
 * nested list. Tapping a child posts a PlanClickEvent carrying the group and the child on the
 * default EventBus, so any subscriber can react without holding this adapter.
 */
package com.lordetor.builder.adapter.xingxiang.jindu;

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

public class LeftPlanDetailAdapter extends BaseQuickAdapter<PlanDetailModel, BaseViewHolder> {


    public LeftPlanDetailAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailModel item) {
        helper.setText(R.id.item_plan_num, item.getWbsName());
        // The flag is only read here, never changed, so the open state follows whatever the model
        // holds when the row is bound.
        if (item.isChecked()) {
            if(item.getChildren()!=null&&item.getChildren().size()>0){
                helper.setGone(R.id.act_plan_list,true);
                showSubs(helper, item);
            }else{
                // A checked group with a null or empty children list keeps the nested list hidden
                // but still shows the retract icon.
                helper.setGone(R.id.act_plan_list,false);
            }
            helper.setImageResource(R.id.item_plan_img,R.drawable.work_retract);
        } else {
            helper.setGone(R.id.act_plan_list,false);
            helper.setImageResource(R.id.item_plan_img,R.drawable.work_open);
        }
    }
    private void showSubs(BaseViewHolder helper, PlanDetailModel item) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.act_plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<PlanDetailModel> subs = item.getChildren();
        LeftPlanDetailSubAdapter adapter = new LeftPlanDetailSubAdapter( R.layout.item_left_plan_detail_item,subs);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // subs is the same list handed to the sub-adapter, so position indexes the tapped
                // child directly.
                EventBus.getDefault().post(new PlanClickEvent(item, subs.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
