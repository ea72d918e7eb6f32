package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks a date range. In: extras "startTime" and "endTime" (yyyy-MM-dd or ""); out: RESULT_OK with
 * "start" and "end" (yyyy-MM-dd).
 */
@ContentView(R.layout.act_range_select)
public class RangeSelectActivity extends BaseActivity {

    @ViewInject(R.id.act_range_start)
    TextView txtStart;
    @ViewInject(R.id.act_range_end)
    TextView txtEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("选择日期");
        txtStart.setText(getIntent().getStringExtra("startTime"));
        txtEnd.setText(getIntent().getStringExtra("endTime"));
    }

    @Event({R.id.act_range_start, R.id.act_range_end})
    private void pick(View view) {
        final TextView target = (TextView) view;
        Calendar calendar = Calendar.getInstance();
        String[] shown = target.getText().toString().split("-");
        if (shown.length == 3) {
            calendar.set(Integer.parseInt(shown[0]), Integer.parseInt(shown[1]) - 1, Integer.parseInt(shown[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Event(R.id.act_range_confirm)
    private void confirm(View view) {
        Intent data = new Intent();
        data.putExtra("start", txtStart.getText().toString());
        data.putExtra("end", txtEnd.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
