/*
 * Binds each ChooseModel row for ApplyChooseActivity: its label, a checkbox that mirrors the flag,
 * and checkbox clicks passed on as child clicks.
 */
package com.lordetor.builder.ui_v4.msg;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.ChooseModel;

import java.util.List;

public class ApplyChooseAdapter extends BaseQuickAdapter<ChooseModel, BaseViewHolder> {

    private int tag;

    public ApplyChooseAdapter(int layoutResId, List<ChooseModel> data, int tag) {
        super(layoutResId, data);
        this.tag = tag;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseModel item) {
        helper.addOnClickListener(R.id.cb);
        // Mode 0 shows the tree name; all other modes show the plain name.
        helper.setText(R.id.name_tv, tag == 0 ? item.getTreeName() : item.getName());
        helper.setChecked(R.id.cb, item.isFlag());

        // In mode 2 the basic group's checkbox is disabled, so it cannot be toggled.
        helper.setEnabled(R.id.cb, !(item.getName().equals("项目普通用户") && tag == 2));
    }
}
