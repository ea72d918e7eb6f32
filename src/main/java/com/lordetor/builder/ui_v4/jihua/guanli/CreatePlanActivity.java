/*
 * Screen for editing a plan: the type field only shows a toast, the time field picks a date, and
 * the range field opens a range selection screen. The picked date is kept in selectedSubmitDate
 * and shown in txtTime as yyyy-MM-dd using the formatter created in onCreate.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.xingxiang.tianbao.RangeSelectActivity;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jihua_guanli_edit)
public class CreatePlanActivity extends BaseActivity {
    @ViewInject(R.id.act_jihua_guanli_edit_range)
    TextView txtRange;
    @ViewInject(R.id.act_jihua_guanli_edit_time)
    TextView txtTime;
    @ViewInject(R.id.act_jihua_guanli_edit_type)
    TextView txtType;
    /**
     * 选择的日期
     */
    private Date selectedSubmitDate;
    /**
     * Created in onCreate and used only by the date picker callback, which cannot fire before
     * onCreate has run.
     */
    private SimpleDateFormat formatDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("编辑计划");

        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    @Event(R.id.act_jihua_guanli_edit_type)
    private void chooseType(View v) {
        ToastUtil.info("选择类型");
    }

    @Event(R.id.act_jihua_guanli_edit_time)
    private void chooseTime(View v) {
        // The dialog opens on today's date.
        Calendar dateCalendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(CreatePlanActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar retCalendar = Calendar.getInstance();
                retCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is passed
                // through unchanged.
                retCalendar.set(Calendar.MONTH, monthOfYear);
                retCalendar.set(Calendar.DATE, dayOfMonth);
                // Hour, minute, second and millisecond fields are overwritten; only the day part
                // reaches txtTime through the yyyy-MM-dd pattern.
                retCalendar.set(Calendar.HOUR_OF_DAY, 0);
                retCalendar.set(Calendar.MINUTE, 0);
                retCalendar.set(Calendar.SECOND, 0);
                retCalendar.set(Calendar.MILLISECOND, 0);

                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.set(Calendar.HOUR, 0);
                nowCalendar.set(Calendar.MINUTE, 0);
                nowCalendar.set(Calendar.SECOND, 0);
                nowCalendar.set(Calendar.MILLISECOND, 0);

                // Each pick replaces the stored date; it stays null until the user picks once.
                selectedSubmitDate = retCalendar.getTime();
                txtTime.setText(formatDate.format(selectedSubmitDate));

            }

        }, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DATE));
        dialog.show();
    }

    @Event(R.id.act_jihua_guanli_edit_range)
    private void chooseRange(View v){
        // Started without expecting a result, so nothing from the range screen is read back here.
        Intent it = new Intent(getApplicationContext(), RangeSelectActivity.class);
        startActivity(it);
    }
}
