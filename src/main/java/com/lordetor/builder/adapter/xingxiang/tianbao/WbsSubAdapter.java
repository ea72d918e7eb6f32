/*
 * Renders the sub-item rows nested inside WbsAdapter: name, checkbox, total drawing count and
 * remaining quantity, both with the unit. Checkbox taps are handled by WbsAdapter's child-click
 * listener.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;

import java.text.DecimalFormat;
import java.util.List;

public class WbsSubAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    public WbsSubAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_wbs_sub2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgressWbsModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        helper.setText(R.id.item_wbs_num1, formatDrawingCount(item));
        helper.setText(R.id.item_wbs_num2, formatNums(item));
        // Handling this id relies on the parent matching item_wbs_check in its listener.
        helper.addOnClickListener(R.id.item_wbs_check);
    }

    private String formatNums(ProgressWbsModel item) {
        double num = item.getDrawingCountDouble() - item.getCompletionAmount();
        DecimalFormat format = new DecimalFormat("#0.0");
        String nums = format.format(num);
        return "剩余数量" + nums + item.getUnit();
    }

    /**
     * E.g. a count of 12 with unit m gives 数量12.0m; the value is never rounded to fewer than one
     * decimal.
     */
    private String formatDrawingCount(ProgressWbsModel item) {
        double num = item.getDrawingCountDouble();
        DecimalFormat format = new DecimalFormat("#0.0");
        String nums = format.format(num);
        return "数量" + nums + item.getUnit();
    }
}
