/*
 * Builds a filter screen. The plan-type radio group records the checked button's id in
 * checkedPlanId and shows or hides the third tag section to match. The date button reads
 * checkedPlanId to choose a picker. Year, year-month and full-date plans use DateTimeWheelDialog
 * over 2015 to 2030 in three display modes. Year-season and year-month-period plans use
 * ColumnWheelDialog, whose columns come from the initYears, initMonths, initWeeks and initSeasons
 * helpers. Each dialog is given its title, buttons and range after show() is first called.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;
import com.kyle.radiogrouplib.NestedRadioGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;
import jsc.kit.wheel.dialog.DateTimeWheelDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jihua_guanli_tag)
public class TagActivity extends BaseActivity {
    @ViewInject(R.id.act_jihua_guanli_tag_flow0)
    RadioGroup rg0;

    @ViewInject(R.id.act_jihua_guanli_tag_flow2)
    NestedRadioGroup rg2;

    @ViewInject(R.id.act_jihua_guanli_tag_3)
    View viewTag3;

    //--------
    private int checkedPlanId;

    //--------
    //activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("筛选");
        rg0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });

        rg2.setOnCheckedChangeListener(new NestedRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestedRadioGroup radioGroup, int i) {
                // Stores the view id of the checked button, which chooseDate compares against the
                // plan ids.
                checkedPlanId = i;
                // Plan 1 hides the third tag section, and every other choice shows it.
                if (checkedPlanId == R.id.act_jihua_guanli_tag_plan1) {
                    viewTag3.setVisibility(View.GONE);
                } else {
                    viewTag3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //--------
    //event
    @Event(R.id.act_jihua_guanli_btn_date)
    private void chooseDate(View view) {
        // checkedPlanId starts at 0, so before any plan is picked no branch matches and nothing
        // opens; plan 1 opens nothing either.
        if (checkedPlanId == R.id.act_jihua_guanli_tag_plan1) {

        } else if (checkedPlanId == R.id.act_jihua_guanli_tag_plan2) {
            chooseY();
        } else if (checkedPlanId == R.id.act_jihua_guanli_tag_plan3) {
            chooseYS();
        } else if (checkedPlanId == R.id.act_jihua_guanli_tag_plan4) {
            chooseYM();
        } else if (checkedPlanId == R.id.act_jihua_guanli_tag_plan5) {
            chooseYMW();
        } else if (checkedPlanId == R.id.act_jihua_guanli_tag_plan6) {
            chooseYMD();
        }
    }


    //--------
    //custom
    private WheelItem[] initYears() {
        // Ten entries from 2015 upward: index 0 is 2015年 and index 9 is 2024年.
        int size = 10;
        WheelItem[] items = new WheelItem[size];
        for (int i = 0; i < size; i++) {
            items[i] = new WheelItem((i + 2015) + "年");
        }
        return items;
    }

    private WheelItem[] initMonths() {
        WheelItem[] items = new WheelItem[12];
        for (int i = 1; i <= 12; i++) {
            // Shifted by one, so slot 0 holds 1月 and slot 11 holds 12月.
            items[i - 1] = new WheelItem(i + "月");
        }
        return items;
    }

    private WheelItem[] initWeeks() {
        // Three entries for the early, middle and late ten-day parts of a month.
        return new WheelItem[]{
                new WheelItem("上旬"),
                new WheelItem("中旬"),
                new WheelItem("下旬")
        };
    }

    private WheelItem[] initSeasons() {
        WheelItem[] items = new WheelItem[4];
        // Slot 0 holds 1季度 and slot 3 holds 4季度.
        for (int i = 1; i <= 4; i++) {
            items[i - 1] = new WheelItem(i + "季度");
        }
        return items;
    }

    private void chooseY() {
        // The range starts on 1 January 2015 at 00:00. Seconds and milliseconds keep their current
        // values because they are not set.
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.set(Calendar.YEAR, 2015);
        startDateCal.set(Calendar.MONTH, Calendar.JANUARY);
        startDateCal.set(Calendar.DAY_OF_MONTH, 1);
        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);

        Calendar endDateCal = Calendar.getInstance();
        // Only the year changes, so the end keeps today's month, day and time in 2030.
        endDateCal.set(Calendar.YEAR, 2030);



        DateTimeWheelDialog dialog = new DateTimeWheelDialog(this);

        dialog.show();

        dialog.setTitle("选择年度");
        // Mode 0 here; the month and date pickers pass 1 and 2, matching their titles.
        dialog.configShowUI(0);

        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View view, Date date) {
                return false;
            }
        });

        dialog.setDateArea(startDateCal.getTime(), endDateCal.getTime(), true);
        // The wheels start on the current date.
        dialog.updateSelectedDate(new Date());

        dialog.show();
    }

    private void chooseYS() {
        ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);

        dialog.show();

        dialog.setTitle("选择季度");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View view, WheelItem year, WheelItem month, WheelItem day, WheelItem minute, WheelItem second) {
                return false;
            }
        });

        dialog.setItems(initYears(), initSeasons(), null, null, null);
        // nextInt(5) yields 0 to 4, so the preselected year falls between 2015 and 2019.
        dialog.setSelected(new Random().nextInt(5), new Random().nextInt(4), 0, 0, 0);

        dialog.show();
    }

    private void chooseYM() {
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.set(Calendar.YEAR, 2015);
        startDateCal.set(Calendar.MONTH, Calendar.JANUARY);
        startDateCal.set(Calendar.DAY_OF_MONTH, 1);
        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);

        Calendar endDateCal = Calendar.getInstance();
        endDateCal.set(Calendar.YEAR, 2030);

        DateTimeWheelDialog dialog = new DateTimeWheelDialog(this);

        dialog.show();

        dialog.setTitle("选择月度");
        // Mode 1 is used for the month picker, matching its title.
        dialog.configShowUI(1);

        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View view, Date date) {
                return false;
            }
        });

        dialog.setDateArea(startDateCal.getTime(), endDateCal.getTime(), true);
        dialog.updateSelectedDate(new Date());

        dialog.show();
    }

    private void chooseYMW() {
        //实例化列表选择对话框
        ColumnWheelDialog<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem> dialog = new ColumnWheelDialog<>(this);

        dialog.show();

        dialog.setTitle("选择年月周");
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View view, WheelItem year, WheelItem month, WheelItem day, WheelItem minute, WheelItem second) {
                return false;
            }
        });

        dialog.setItems(initYears(), initMonths(), initWeeks(), null, null);
        // The year index (0 to 4) and month index (0 to 4, 1月 to 5月) are both random, and the
        // third column starts at index 1, 中旬.
        dialog.setSelected(new Random().nextInt(5), new Random().nextInt(5), 1, 0, 0);

        dialog.show();
    }

    private void chooseYMD() {
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.set(Calendar.YEAR, 2015);
        startDateCal.set(Calendar.MONTH, Calendar.JANUARY);
        startDateCal.set(Calendar.DAY_OF_MONTH, 1);
        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);

        Calendar endDateCal = Calendar.getInstance();
        endDateCal.set(Calendar.YEAR, 2030);

        DateTimeWheelDialog dialog = new DateTimeWheelDialog(this);

        dialog.show();

        dialog.setTitle("选择日期");
        // Mode 2 is used for the full-date picker.
        dialog.configShowUI(2);

        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View view, Date date) {
                return false;
            }
        });

        dialog.setDateArea(startDateCal.getTime(), endDateCal.getTime(), true);
        // As in the other date pickers, the range is set before today is preselected.
        dialog.updateSelectedDate(new Date());

        dialog.show();
    }
}
