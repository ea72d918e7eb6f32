/*
 * Styles rows of a WBS tree list. Leaf nodes use normal weight and parent nodes bold, and the
 * checked row is highlighted with a white background, a primary-color name and a visible side
 * marker.
 */
package com.lordetor.builder.adapter.xingxiang.jindu;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;

import java.util.List;

public class LeftTaizhangDetailAdapter extends BaseQuickAdapter<WbsModel, BaseViewHolder> {


    public LeftTaizhangDetailAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WbsModel item) {
        TextView textView = (TextView) helper.getView(R.id.item_left_taizhang_name);
        // Both branches set the typeface, so a reused row that last showed a parent does not stay
        // bold for a leaf.
        if (item.isALeaf()) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 设置字体为正常
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 设置字体为粗体
        }


        helper.setBackgroundColor(R.id.item_left_taizhang_container, item.isChecked() ? mContext.getResources().getColor(R.color.white) : mContext.getResources().getColor(R.color.colorBg));
        helper.setTextColor(R.id.item_left_taizhang_name, item.isChecked() ? mContext.getResources().getColor(R.color.colorPrimary) : mContext.getResources().getColor(R.color.color666));
        // An unchecked row hides the marker with INVISIBLE, keeping its space, and falls back to
        // colorBg and color666.
        helper.setVisible(R.id.item_left_taizhang_side, item.isChecked());

        helper.setText(R.id.item_left_taizhang_name, item.getName());
    }

}
