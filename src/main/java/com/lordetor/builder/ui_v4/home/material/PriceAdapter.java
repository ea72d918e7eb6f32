/*
 * Binds one price record to a list row. The edit and delete buttons are registered as child-click
 * targets, which PriceActivity handles by position.
 */
package com.lordetor.builder.ui_v4.home.material;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PriceAdapter extends BaseQuickAdapter<MaterialPriceModel, BaseViewHolder> {

    public PriceAdapter(int layoutResId, List<MaterialPriceModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialPriceModel item) {
        // Without these registrations the activity's OnItemChildClickListener would never receive
        // taps on the two buttons.
        helper.addOnClickListener(R.id.edit_btn);
        helper.addOnClickListener(R.id.del_btn);
        helper.setText(R.id.name_tv, item.getNoteTaker());
        helper.setText(R.id.carriage_tv, item.getCarriage());
        helper.setText(R.id.price_tv, item.getComprehensivePrice());
        // A new formatter is built for each bind, so no formatter instance is shared between rows.
        helper.setText(R.id.time_tv, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(item.getRecordTime()));
        helper.setText(R.id.factory_price_tv, item.getExFactoryPrice());
    }
}
