/*
 * Binds an editable progress row for one sub-item: name, a size radio group, a date range, the
 * unit, a checkbox, an amount field and a completed switch. The amount field and switch write
 * directly into the item. Listeners are detached before each bind sets the view state and
 * reattached afterwards, so recycled views never write into the item they showed earlier.
 * Checkbox, date and radio clicks are forwarded to the parent adapter's child-click listener.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.common.view.DotTextWatch;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.DecimalFormat;
import java.util.List;

public class WbsTianbaoSubAdapter extends BaseQuickAdapter<ProgressWbsModel, BaseViewHolder> {

    public WbsTianbaoSubAdapter(List<ProgressWbsModel> data) {
        super(R.layout.item_xingxiang_wbs_choose_content2, data);
    }

    /**
     * Prints up to six decimals with no trailing zeros. E.g. 2.0 shows as 2, 3.5 as 3.5, and
     * 1.23456789 as 1.234568.
     */
    private DecimalFormat format = new DecimalFormat("0.######");

    @Override
    protected void convert(BaseViewHolder helper, ProgressWbsModel item) {
        helper.setText(R.id.item_wbs_name, item.getName());

        RadioGroup rg = helper.getView(R.id.item_rg);
        // The radio group is shown only when the position mark number starts with the prefix SD.
        // Both buttons are still set from isToSmall either way.
        rg.setVisibility(item.getPositionMarkNumber().startsWith("SD") ? View.VISIBLE : View.GONE);
        helper.setChecked(R.id.big_rb, !item.isToSmall());
        helper.setChecked(R.id.small_rb, item.isToSmall());

        //开始时间~完成时间
        if (TextUtils.isEmpty(item.getStartTime())) {
            // Start and end are joined by a tilde, leaving an empty side blank. E.g. only an end E
            // gives ~E, only a start S gives S~, and neither gives empty text.
            if (TextUtils.isEmpty(item.getEndTime()) ){
                helper.setText(R.id.item_wbs_date, "");
            }else{
                helper.setText(R.id.item_wbs_date, "~" + item.getEndTime());
            }
        } else {//start not null
            if (TextUtils.isEmpty(item.getEndTime())){
                helper.setText(R.id.item_wbs_date, item.getStartTime()+"~");
            }else{
                helper.setText(R.id.item_wbs_date, item.getStartTime()+"~"+item.getEndTime());
            }
        }

        helper.setText(R.id.item_wbs_unit, item.getUnit());
        helper.setChecked(R.id.item_wbs_check, item.isChecked());
        EditText editText = helper.getView(R.id.item_wbs_nums);
        // The tag holds the watchers added by this view's previous bind, which may belong to
        // another item.
        Object oldWatchers = editText.getTag();
        if (oldWatchers instanceof TextWatcher[]) {
            for (TextWatcher watcher : (TextWatcher[]) oldWatchers) {
                editText.removeTextChangedListener(watcher);
            }
        }
        // Text is set after earlier watchers are removed and before new ones are added, so this write does not trigger them.
        editText.setText(format.format(item.getCompletionAmount()));
        item.setCompletionAmount(item.getCompletionAmount());
        // Watchers added here are kept in the view tag so the next bind of a recycled EditText
        // can remove them.
        DotTextWatch dotWatch = new DotTextWatch(-1, 6);
        editText.addTextChangedListener(dotWatch);
        TextWatcher amountWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                // Cleared text is stored as 0, not left at the previous amount.
                if (TextUtils.isEmpty(num)) {
                    num = "0";
                }
                item.setCompletionAmount(Double.parseDouble(num));
            }
        };
        editText.addTextChangedListener(amountWatch);
        editText.setTag(new TextWatcher[]{dotWatch, amountWatch});

        final SwitchButton completeButton = helper.getView(R.id.item_wbs_complete);
        // The old listener is detached first so that setting the state for this item cannot fire a
        // listener bound to a previous item.
        completeButton.setOnCheckedChangeListener(null);
        completeButton.setCheckedImmediately(item.isCompleted());
        completeButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCompleted(isChecked);
            }
        });

        // These four ids are matched by the parent adapter's child-click listener.
        helper.addOnClickListener(R.id.item_wbs_check);
        helper.addOnClickListener(R.id.item_wbs_date);
        helper.addOnClickListener(R.id.big_rb);
        helper.addOnClickListener(R.id.small_rb);
    }
}
