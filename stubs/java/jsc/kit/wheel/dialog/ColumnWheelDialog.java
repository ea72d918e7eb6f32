// Stand-in for JustinRoom's WheelView (not served by any registry): a dialog of up to five item wheels (a null column is hidden); OK hands the selected item of each column to its callback.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import jsc.kit.wheel.base.WheelItem;

public class ColumnWheelDialog<T0 extends WheelItem, T1 extends WheelItem, T2 extends WheelItem, T3 extends WheelItem, T4 extends WheelItem>
        extends BaseWheelDialog {
    public interface OnClickCallBack<T0 extends WheelItem, T1 extends WheelItem, T2 extends WheelItem, T3 extends WheelItem, T4 extends WheelItem> {
        /** Return true to keep the dialog open; items of hidden columns are null. */
        boolean callBack(View v, T0 item0, T1 item1, T2 item2, T3 item3, T4 item4);
    }

    private final NumberPicker[] wheels = new NumberPicker[5];
    private final WheelItem[][] columns = new WheelItem[5][];
    private OnClickCallBack<T0, T1, T2, T3, T4> cancelCallBack, okCallBack;

    public ColumnWheelDialog(Context context) {
        super(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            wheels[i].setVisibility(View.GONE);
        }
    }

    public void setCancelButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        cancelButton.setText(text);
        cancelCallBack = callBack;
    }

    public void setOKButton(CharSequence text, OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        okButton.setText(text);
        okCallBack = callBack;
    }

    public void setItems(T0[] items0, T1[] items1, T2[] items2, T3[] items3, T4[] items4) {
        WheelItem[][] given = {items0, items1, items2, items3, items4};
        for (int i = 0; i < wheels.length; i++) {
            columns[i] = given[i] == null || given[i].length == 0 ? null : given[i];
            wheels[i].setDisplayedValues(null);
            if (columns[i] == null) {
                wheels[i].setVisibility(View.GONE);
                continue;
            }
            String[] texts = new String[columns[i].length];
            for (int j = 0; j < texts.length; j++) texts[j] = columns[i][j].getShowText();
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(texts.length - 1);
            wheels[i].setDisplayedValues(texts);
            wheels[i].setVisibility(View.VISIBLE);
        }
    }

    /** Selects the given index in each shown column (kept within the column). */
    public void setSelected(int index0, int index1, int index2, int index3, int index4) {
        int[] indexes = {index0, index1, index2, index3, index4};
        for (int i = 0; i < wheels.length; i++) {
            if (columns[i] != null) wheels[i].setValue(Math.max(0, Math.min(columns[i].length - 1, indexes[i])));
        }
    }

    @Override
    boolean onCancelClick(View v) {
        return report(cancelCallBack, v);
    }

    @Override
    boolean onOkClick(View v) {
        return report(okCallBack, v);
    }

    @SuppressWarnings("unchecked")
    private boolean report(OnClickCallBack<T0, T1, T2, T3, T4> callBack, View v) {
        return callBack != null && callBack.callBack(v, (T0) item(0), (T1) item(1), (T2) item(2), (T3) item(3), (T4) item(4));
    }

    private WheelItem item(int column) {
        return columns[column] == null ? null : columns[column][wheels[column].getValue()];
    }
}
