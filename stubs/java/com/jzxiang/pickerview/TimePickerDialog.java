// Stand-in for JZXiang's TimePickerDialog (not served by any registry): a DialogFragment that picks a date with the platform's DatePickerDialog (and, for Type.ALL, the time with its TimePickerDialog) within the given range and hands the moment to the listener.
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder config = new Builder();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(config.clamp(config.current == 0 ? System.currentTimeMillis() : config.current));
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            c.set(year, month, day);
            if (config.type == Type.ALL) pickTime(context, c);
            else deliver(c);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (config.min < config.max) {
            dialog.getDatePicker().setMinDate(config.min);
            dialog.getDatePicker().setMaxDate(config.max);
        }
        label(dialog, dialog);
        return dialog;
    }

    private void pickTime(Context context, final Calendar c) {
        android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(context, (view, hour, minute) -> {
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            deliver(c);
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        label(dialog, dialog);
        dialog.show();
    }

    /** The caller's title and button texts; the platform dialog keeps handling its buttons. */
    private void label(android.app.AlertDialog dialog, DialogInterface.OnClickListener handler) {
        if (config.title != null) dialog.setTitle(config.title);
        if (config.sure != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, config.sure, handler);
        if (config.cancel != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, config.cancel, handler);
    }

    private void deliver(Calendar c) {
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (config.callback != null) config.callback.onDateSet(this, config.clamp(c.getTimeInMillis()));
    }

    public static class Builder {
        private OnDateSetListener callback;
        private String cancel, sure, title;
        private long min, max, current;
        private Type type = Type.ALL;
        // Recorded only: the platform dialogs draw their own wheels, units and colours.
        private String yearText, monthText, dayText, hourText, minuteText;
        private boolean cyclic;
        private int themeColor, normalColor, selectorColor, textSize;

        public Builder setCallBack(OnDateSetListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Earliest moment that can be picked (with setMaxMillseconds; both unset means no limit). */
        public Builder setMinMillseconds(long min) {
            this.min = min;
            return this;
        }

        public Builder setMaxMillseconds(long max) {
            this.max = max;
            return this;
        }

        /** Where the dialog opens; 0 means now. */
        public Builder setCurrentMillseconds(long current) {
            this.current = current;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }

        long clamp(long t) {
            return min < max ? Math.max(min, Math.min(max, t)) : t;
        }
    }
}
