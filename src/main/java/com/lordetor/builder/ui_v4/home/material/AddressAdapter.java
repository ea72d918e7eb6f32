/*
 * Renders AMap POI results as rows with a title, the city followed by the snippet, and a check
 * mark shown only on the row whose layout position equals posi.
 */
package com.lordetor.builder.ui_v4.home.material;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    /**
     * Only stores the index; the check mark moves when rows are rebound.
     */
    public void setPosi(int posi) {
        this.posi = posi;
    }

    private int posi;

    public AddressAdapter(int layoutResId, List<PoiItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        helper.setText(R.id.name_tv, item.getTitle());
        // The city name is joined to the snippet directly, with no separator.
        helper.setText(R.id.address_tv, item.getCityName() + item.getSnippet());
        helper.setVisible(R.id.imgCheck, posi == helper.getLayoutPosition());
    }
}
