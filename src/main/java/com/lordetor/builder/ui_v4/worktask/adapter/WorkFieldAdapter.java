/*
 * Binds editable field rows. The item's control type chooses between a focusable text or number
 * input and a non-focusable value with an arrow. Edits flow back into the bound model through a
 * TextWatcher. The watcher is stored in the EditText's tag so the next bind can detach it before a
 * recycled view is reused for a different item. Taps on the value and on the arrow are reported
 * through the adapter's child click listener.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lordetor.builder.R;
import com.lordetor.builder.model.worktask.WorkFieldItemModel;

import java.util.List;

public class WorkFieldAdapter extends BaseQuickAdapter<WorkFieldItemModel, BaseViewHolder> {

    public WorkFieldAdapter(int layoutId, List<WorkFieldItemModel> datas) {
        super(layoutId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkFieldItemModel item) {
        EditText editText = (EditText) helper.getView(R.id.item_work_field_value);
        // Type 1 takes text and type 2 digits. Types 3 and 4 are non-focusable and show the arrow.
        // Any other type is editable, but its input type is not set here, so it keeps whatever the
        // layout or an earlier bind left.
        if (item.getControlType() == 1) {
            helper.setGone(R.id.item_work_field_value_arrow, false);
            setEditable(editText, true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (item.getControlType() == 2) {
            helper.setGone(R.id.item_work_field_value_arrow, false);
            setEditable(editText, true);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (item.getControlType() == 3) {
            helper.setGone(R.id.item_work_field_value_arrow, true);
            setEditable(editText, false);
        } else if (item.getControlType() == 4) {
            helper.setGone(R.id.item_work_field_value_arrow, true);
            setEditable(editText, false);
        } else {
            helper.setGone(R.id.item_work_field_value_arrow, false);
            setEditable(editText, true);
        }

        helper.setText(R.id.item_work_field_name, item.getFieldName());
        // The old watcher must be removed before setText. Otherwise setting this item's value
        // would fire the previous item's watcher and overwrite that item, and watchers would pile
        // up on each rebind.
        Object oldWatcher = editText.getTag(R.id.item_work_field_value);
        if (oldWatcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Text is set before the new watcher is attached, so the value written here is not
        // reported back as an edit.
        helper.setText(R.id.item_work_field_value, item.getValue());
        // Each watcher captures its own item, so an edit updates only the model bound at the time
        // it is typed.
        final WorkFieldItemModel boundItem = item;
        TextWatcher valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boundItem.setValue(s.toString());
            }
        };
        editText.addTextChangedListener(valueWatcher);
        // A view's keyed tag needs a resource id as its key, so the field's own view id serves as
        // the key.
        editText.setTag(R.id.item_work_field_value, valueWatcher);

        // Both ids are routed to the adapter's child click listener. A non-focusable value field
        // still gets clicks even though it cannot take keyboard input.
        helper.addOnClickListener(R.id.item_work_field_value_arrow);
        helper.addOnClickListener(R.id.item_work_field_value);

    }

    /**
     * Both focus flags are switched together so the field can take focus neither by touch nor by
     * navigation, or can take it by both.
     */
    private void setEditable(EditText editText, boolean isEditable) {
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
