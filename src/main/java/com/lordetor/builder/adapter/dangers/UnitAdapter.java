/*
 * Shows strings as chips that allow a single selection, held as the selected string in check. The
 * chip whose text equals check gets the checked background, and every other chip gets the
 * unchecked one.
 */
package com.lordetor.builder.adapter.dangers;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;

public class UnitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public UnitAdapter(int layoutResId) {
        super(layoutResId);
    }

    private String check;

    /**
     * A null selection is returned as "", so callers can compare or display it without a null
     * test.
     */
    public String getCheck() {
        return check == null ? "" : check;
    }

    /**
     * Only stores the value; the caller must notify the adapter to redraw the chips.
     */
    public void setCheck(String check) {
        this.check = check;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.name_tv);
        textView.setText(item);
        // Matching is by string equality, so a null check highlights nothing and duplicate strings
        // are all highlighted.
        textView.setBackgroundResource(item.equals(check) ? R.drawable.bg_tag_checked : R.drawable.bg_tag_unchecked);
    }
}
