/*
 * Shows template groups, each with a header name, a collapse icon and a nested list that
 * ConsTemplateGroupItemAdapter builds from the group's templates. Tapping a nested template opens
 * ConsListActivity with that template's id under the "templateId" extra. The collapsed flag is
 * only read from the model here, so a change to it shows after the row is rebound.
 */
package com.lordetor.builder.adapter.cons;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsTemplateGroupModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.ui_v4.construction.ConsListActivity;

import java.util.List;

/**
 * 模板分组
 */
public class ConsTemplateGroupAdapter extends BaseQuickAdapter<ConsTemplateGroupModel, BaseViewHolder> {

    public ConsTemplateGroupAdapter(List<ConsTemplateGroupModel> data) {
        super(R.layout.item_cons_template_group_head, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsTemplateGroupModel item) {
        helper.setText(R.id.item_cons_template_group_name, item.getName());
        // A new child adapter and layout manager are set on every bind, so a recycled row shows
        // the templates of the group it is now bound to.
        ConsTemplateGroupItemAdapter adapter = new ConsTemplateGroupItemAdapter(item.getTemplateList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter here is the clicked child adapter, so position indexes
                // this group's template list.
                ConsTemplateModel templateModel = (ConsTemplateModel) adapter.getData().get(position);
                moveToConsList(templateModel.getId());
            }
        });
        RecyclerView recyclerView = helper.getView(R.id.item_cons_template_group_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // 折叠状态判断
        if (item.isCollapsed()) {
            helper.setGone(R.id.item_cons_template_group_items, false);
            helper.setImageResource(R.id.item_cons_template_group_status, R.mipmap.home_icons_news_close);
        } else {
            helper.setGone(R.id.item_cons_template_group_items, true);
            helper.setImageResource(R.id.item_cons_template_group_status, R.mipmap.home_icons_news_open);
        }
    }

    private void moveToConsList(String id) {
        Intent intent = new Intent(mContext, ConsListActivity.class);
        intent.putExtra("templateId", id);
        mContext.startActivity(intent);
    }
}
