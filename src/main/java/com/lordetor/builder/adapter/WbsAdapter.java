/*
 * Renders WBS nodes in one of four row forms, chosen by hasChildren, hasProcess and getType(): a
 * node with children and a process that can embed its sub-items, a folder node with children only,
 * a type-4 leaf with a styled checkbox and a prefix, and any other leaf. Embedded sub-items use
 * WbsSubAdapter. Tapping a sub-item flips its checked flag and posts a CheckWbsSubEvent on the
 * default EventBus, while tapping its completion marker opens ProgressUpdateRecordActivity with
 * the item as JSON. Checkbox, completion and add taps on top-level rows reach the host's item
 * child click listener.
 */
package com.lordetor.builder.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.event.sererdata.CheckWbsSubEvent;
import com.lordetor.builder.ui_v4.progress.ProgressUpdateRecordActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WbsAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {
    /**
     * type changes the result only for nodes that have children but no process, where 2 shows the
     * next arrow. In every other branch, both op buttons stay gone.
     */
    private int type;

    public WbsAdapter(int layoutResId, @Nullable List<WbsModel> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, WbsModel model) {

        // The prefix is hidden first so a recycled row does not keep it; two of the branches turn
        // it back on.
        holder.setGone(R.id.item_wbs_name_prefix, false);

        // Worked case: hasChildren and hasProcess with two subs shows the name, prefix, checkbox
        // and nested list, hides the folder, and shows the completion marker only if isCompletion
        // is true.
        if (model.isHasChildren() && model.isHasProcess()) {//展开的序目，子目包含验收目
            holder.setText(R.id.item_wbs_name, model.getName());
            holder.setGone(R.id.item_wbs_folder, false);
            holder.setGone(R.id.item_wbs_check, true);
            holder.setGone(R.id.item_wbs_complete, model.isCompletion());
            holder.setGone(R.id.item_wbs_name_prefix, true);

            // A null or empty subs list hides the nested list and builds no adapter.
            if (model.getSubs() != null && model.getSubs().size() > 0) {
                holder.setGone(R.id.item_wbs_subs, true);
                showSubs(holder, model);
            } else {
                holder.setGone(R.id.item_wbs_subs, false);
            }

            if (type == 2) {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            } else {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            }
        } else if (model.isHasChildren()) {//序目或单位工程
            holder.setText(R.id.item_wbs_name, model.getName());
            holder.setGone(R.id.item_wbs_folder, true);
            holder.setGone(R.id.item_wbs_check, false);
            holder.setGone(R.id.item_wbs_complete, false);
            holder.setGone(R.id.item_wbs_subs, false);

            if (type != 2) {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            } else {
                holder.setGone(R.id.item_wbs_op_next, true);
                holder.setGone(R.id.item_wbs_op_add, false);
            }
        } else if (model.getType() == 4) {//isHasChildren=0　验收目
            holder.setText(R.id.item_wbs_name, model.getName());
            holder.setVisible(R.id.item_wbs_folder, false);
            holder.setVisible(R.id.item_wbs_check, true);
            holder.setVisible(R.id.item_wbs_complete, model.isCompletion());
            holder.setGone(R.id.item_wbs_subs, false);
            CheckBox checkBox = (CheckBox) holder.getView(R.id.item_wbs_check);
            checkBox.setButtonDrawable(R.drawable.checkbox_style2);

            holder.setGone(R.id.item_wbs_name_prefix, true);
            ((TextView) holder.getView(R.id.item_wbs_name_prefix)).setText("序");

            if (type == 2) {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            } else {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            }
        } else {//最后一级关联多个工序的子目
            holder.setText(R.id.item_wbs_name, model.getName());
            holder.setGone(R.id.item_wbs_folder, false);
            holder.setGone(R.id.item_wbs_check, true);
            holder.setGone(R.id.item_wbs_complete, model.isCompletion());
            holder.setGone(R.id.item_wbs_subs, false);

            if (type == 2) {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            } else {
                holder.setGone(R.id.item_wbs_op_next, false);
                holder.setGone(R.id.item_wbs_op_add, false);
            }
        }
        // This runs after every branch, so the checkbox state always comes from the model.
        holder.setChecked(R.id.item_wbs_check, model.isChecked());
        holder.addOnClickListener(R.id.item_wbs_check);
        holder.addOnClickListener(R.id.item_wbs_complete);
        holder.addOnClickListener(R.id.item_wbs_op_add);
    }

    /**
     * Each bind creates a new LinearLayoutManager and WbsSubAdapter over the model's own subs
     * list, so taps change those same objects.
     */
    private void showSubs(BaseViewHolder holder, WbsModel model) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_wbs_subs);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<WbsModel> subs = model.getSubs();
        WbsSubAdapter subAdapter = new WbsSubAdapter(R.layout.item_wbs_sub, subs);
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A row tap and a checkbox tap both flip the sub-item and post an event carrying
                // it, so listeners receive the flipped state.
                WbsModel item = subs.get(i);
                item.setChecked(!item.isChecked());
                EventBus.getDefault().post(new CheckWbsSubEvent(item));
            }
        });
        subAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                WbsModel item = subs.get(i);
                if (view.getId() == R.id.item_wbs_sub_check) {
                    item.setChecked(!item.isChecked());
                    EventBus.getDefault().post(new CheckWbsSubEvent(item));
                }

                // A tap on the completion marker sends the whole sub-item, serialized by Gson,
                // under the extra key "data".
                if (view.getId() == R.id.item_wbs_sub_complete) {
                    Intent intent = new Intent(mContext, ProgressUpdateRecordActivity.class);
                    intent.putExtra("data", new Gson().toJson(item));
                    mContext.startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(subAdapter);
    }
}
