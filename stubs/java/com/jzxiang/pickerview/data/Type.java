// Stand-in for JZXiang's TimePickerDialog (not served by any registry): which fields the dialog lets the user pick.
package com.jzxiang.pickerview.data;

public enum Type {
    /** Date, then hour and minute. */
    ALL,
    /** Date only. */
    YEAR_MONTH_DAY
}
