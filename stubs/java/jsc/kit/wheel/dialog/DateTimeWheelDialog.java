// Stand-in for JustinRoom's WheelView (not served by any registry): a dialog of year/month/day/hour/minute wheels within a date area; OK hands the picked Date to its callback.
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimeWheelDialog extends BaseWheelDialog {
    public interface OnClickCallBack {
        /** Return true to keep the dialog open. */
        boolean callBack(View v, Date selectedDate);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar selected = Calendar.getInstance();
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private OnClickCallBack cancelCallBack, okCallBack;

    public DateTimeWheelDialog(Context context) {
        super(context);
        start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        for (int i = 0; i < FIELDS.length; i++) {
            final String unit = UNITS[i];
            wheels[i] = addWheel();
            wheels[i].setFormatter(value -> value + unit);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheel());
        }
        updateSelectedDate(new Date());
    }

    /** Shows the first showCount + 1 wheels: 0 year, 1 up to month, 2 up to day, 3 up to hour, 4 up to minute. */
    public void configShowUI(int showCount) {
        for (int i = 0; i < wheels.length; i++) wheels[i].setVisibility(i <= showCount ? View.VISIBLE : View.GONE);
    }

    public void setCancelButton(CharSequence text, OnClickCallBack callBack) {
        cancelButton.setText(text);
        cancelCallBack = callBack;
    }

    public void setOKButton(CharSequence text, OnClickCallBack callBack) {
        okButton.setText(text);
        okCallBack = callBack;
    }

    /** Limits the wheels to [startDate, endDate]; selectStart moves the selection to startDate, otherwise it is kept within the area. */
    public void setDateArea(Date startDate, Date endDate, boolean selectStart) {
        start.setTime(startDate);
        end.setTime(endDate);
        updateSelectedDate(selectStart ? startDate : selected.getTime());
    }

    public void updateSelectedDate(Date date) {
        selected.setTime(date);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        if (selected.before(start)) selected.setTime(start.getTime());
        if (selected.after(end)) selected.setTime(end.getTime());
        showSelected();
    }

    @Override
    boolean onCancelClick(View v) {
        return cancelCallBack != null && cancelCallBack.callBack(v, selected.getTime());
    }

    @Override
    boolean onOkClick(View v) {
        return okCallBack != null && okCallBack.callBack(v, selected.getTime());
    }

    private void onWheel() {
        Calendar c = (Calendar) selected.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, wheels[0].getValue());
        c.set(Calendar.MONTH, wheels[1].getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
        c.set(Calendar.MINUTE, wheels[4].getValue());
        updateSelectedDate(c.getTime());
    }

    private void showSelected() {
        int[][] ranges = {{start.get(Calendar.YEAR), end.get(Calendar.YEAR)}, {1, 12},
                {1, selected.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            wheels[i].setValue(selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }
}
