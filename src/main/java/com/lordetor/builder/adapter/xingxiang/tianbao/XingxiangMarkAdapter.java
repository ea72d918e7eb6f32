/*
 * Shows each position mark as a titled group whose children become checkboxes wrapped in a
 * flexbox. Clicking a box passes the child model stored in its tag to the listener set through
 * setCheckListener. The adapter only reads isChecked while binding and never writes it back to the
 * model.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.OnCheckListener;

import java.util.List;

public class XingxiangMarkAdapter extends BaseQuickAdapter<PositionMarkModel, BaseViewHolder> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnCheckListener listener;

    public void setCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public XingxiangMarkAdapter(List<PositionMarkModel> data) {
        super(R.layout.item_xingxiang_mark, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PositionMarkModel item) {
        holder.setText(R.id.item_xingxiang_mark_title, item.getName());
        FlexboxLayout flow = (FlexboxLayout) holder.getView(R.id.item_xingxiang_mark_flow);

        // Rows are recycled, so the previous group's boxes are removed before this group's
        // children are added; otherwise a reused row would show both sets.
        flow.removeAllViews();
        for (PositionMarkModel model : item.getChildren()) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_xingxiang_tag, null);
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.item_tag_check);
            checkBox.setText(model.getName());
            // The child model is stored on the view so the shared click handler can read back
            // which model was tapped.
            checkBox.setTag(model);
            checkBox.setChecked(model.isChecked());
            checkBox.setOnClickListener(v -> {
                if (listener != null)
                    listener.check((PositionMarkModel) v.getTag());
            });
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not density-independent units.
            lp.leftMargin = 20;
            lp.topMargin = 20;

            inflate.setLayoutParams(lp);
            flow.addView(inflate);
        }
    }
}
