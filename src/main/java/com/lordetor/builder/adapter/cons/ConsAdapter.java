/*
 * Binds construction-log rows from ConsDataModel items, showing the day-precision record time, the
 * WBS name and the creator.
 */
package com.lordetor.builder.adapter.cons;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ConsDataModel;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 施工日志列表Adapter
 */
public class ConsAdapter extends BaseQuickAdapter<ConsDataModel, BaseViewHolder> {

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public ConsAdapter(int layoutResId, List<ConsDataModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsDataModel item) {
        // Clicks on the more icon reach the host through the adapter's item-child click listener,
        // not the row click.
        helper.addOnClickListener(R.id.iv_more);
        // A null record time leaves the field empty rather than showing the prefix alone.
        helper.setText(R.id.item_cons_date, item.getRecordTime() == null ? "" : "记录时间：" + format.format(item.getRecordTime()));
        helper.setText(R.id.item_cons_wbs, item.getWbsName());
        helper.setText(R.id.item_cons_creator, "记录人：" + item.getCreateBy());
    }
}
