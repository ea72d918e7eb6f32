package com.lordetor.builder.adapter.jihua.guanli;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.event.jihua.guanli.EditJihuaEvent;
import com.lordetor.builder.temp.TestModel;
import com.lordetor.builder.temp.TestSubModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Plan management rows: the plan name, its sub items on one line, and an edit button that posts
 * EditJihuaEvent for the list screen.
 */
public class ListAdapter extends BaseQuickAdapter<TestModel, BaseViewHolder> {

    public ListAdapter(List<TestModel> data) {
        super(R.layout.item_jihua_guanli_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestModel item) {
        helper.setText(R.id.item_jihua_guanli_list_name, item.getName());
        StringBuilder subs = new StringBuilder();
        if (item.getSubs() != null) {
            for (TestSubModel sub : item.getSubs()) {
                if (subs.length() > 0) subs.append("、");
                subs.append(sub.getName());
            }
        }
        helper.setText(R.id.item_jihua_guanli_list_subs, subs.toString());
        helper.getView(R.id.item_jihua_guanli_list_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EditJihuaEvent());
            }
        });
    }
}
