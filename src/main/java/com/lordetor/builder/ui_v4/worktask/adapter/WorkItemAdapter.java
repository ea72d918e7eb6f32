/*
 * Lists fields that may have child fields. A checked field with children expands a nested
 * RecyclerView of those children through WorkItemSubAdapter. A child tap is posted on the default
 * EventBus as a WorkClickEvent that carries both the parent and the child. The checked flag also
 * drives the side marker, the expand or collapse icon, the background and the name color.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.event.worktask.WorkClickEvent;
import com.lordetor.builder.model.worktask.WorkFieldItemModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkItemAdapter extends BaseQuickAdapter<WorkFieldItemModel, BaseViewHolder> {

    public WorkItemAdapter(int layoutId, List<WorkFieldItemModel> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final WorkFieldItemModel item) {
        // setVisible switches between VISIBLE and INVISIBLE, so the side marker keeps its space
        // when hidden, unlike the setGone calls.
        helper.setVisible(R.id.item_work_item_side, item.isChecked());
        helper.setText(R.id.item_work_item_name, item.getFieldName());
        helper.setGone(R.id.item_work_item_star, item.isRequired());

        // The expand icon appears only for fields that have children.
        helper.setGone(R.id.item_img, item.getChildren().size() > 0);

        // A checked field with children expands on the default background. A checked field without
        // children stays collapsed and is highlighted with a white background and the primary
        // color.
        if (item.isChecked()) {
            if (item.getChildren().size() > 0) {
                helper.setGone(R.id.recyclerView, true);
                helper.setBackgroundColor(R.id.item_work_item_container,
                        mContext.getResources().getColor(R.color.colorBg));
                showSubs(helper, item);
                helper.setTextColor(R.id.item_work_item_name,
                        mContext.getResources().getColor(R.color.black));
            } else {
                helper.setGone(R.id.recyclerView, false);
                helper.setBackgroundColor(R.id.item_work_item_container,
                        mContext.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.item_work_item_name,
                        mContext.getResources().getColor(R.color.colorPrimary));
            }
            // The retract icon is set for every checked field, but the setGone above hides it when
            // the field has no children.
            helper.setImageResource(R.id.item_img, R.drawable.work_retract);
        } else {
            helper.setGone(R.id.recyclerView, false);
            helper.setImageResource(R.id.item_img, R.drawable.work_open);
            helper.setBackgroundColor(R.id.item_work_item_container,
                    mContext.getResources().getColor(R.color.colorBg));
            helper.setTextColor(R.id.item_work_item_name,
                    mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Builds a new layout manager and sub-adapter on every bind of an expanded row, so the nested
     * list always reflects the current children.
     */
    private void showSubs(BaseViewHolder helper, final WorkFieldItemModel item) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The same children list is given to the sub-adapter and read in the click handler, so a
        // click position indexes the child that was tapped.
        final List<WorkFieldItemModel> subs = item.getChildren();
        WorkItemSubAdapter subAdapter = new WorkItemSubAdapter(R.layout.item_left_plan_detail_item, subs);
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkClickEvent event = new WorkClickEvent(item, subs.get(position));
                EventBus.getDefault().post(event);
            }
        });
        recyclerView.setAdapter(subAdapter);
    }
}
