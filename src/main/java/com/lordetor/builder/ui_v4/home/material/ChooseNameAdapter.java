/*
 * Binds MaterialModel rows by name, and shows specification and unit lines only in material-name
 * mode.
 */
package com.lordetor.builder.ui_v4.home.material;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.MaterialModel;

import java.util.List;

public class ChooseNameAdapter extends BaseQuickAdapter<MaterialModel, BaseViewHolder> {

    /**
     * True in transport-mode lists, where items have only a name worth showing.
     */
    private boolean flag;

    public ChooseNameAdapter(int layoutResId, List<MaterialModel> data,boolean flag) {
        super(layoutResId, data);
        this.flag=flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialModel item) {
        helper.setText(R.id.name_tv, item.getName());
        // setGone(id, false) hides the detail block, and setGone(id, true) shows it; the boolean
        // means visible.
        if (flag){
            helper.setGone(R.id.content_ll,false);
        }else {
            helper.setGone(R.id.content_ll,true);
            helper.setText(R.id.specifications_tv, "规格型号：" + item.getSpecifications());
            helper.setText(R.id.unit_tv, "单位：" + item.getUnit());
        }
    }
}
