// Stand-in for JZXiang's TimePickerDialog (not served by any registry): receives the picked moment in ms.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
