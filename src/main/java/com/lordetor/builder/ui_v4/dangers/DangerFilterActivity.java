/*
 * Filter screen for danger lists. start() packs the current filter values into intent extras.
 * initView() reads them back and pre-checks each radio button whose label text equals the passed
 * value. confirm() turns the checked buttons, date labels, selected unit and trimmed keyword back
 * into strings, posts them as a DangerFilterEvent over EventBus and finishes. The flag extra
 * decides which groups are shown and whether the unit list is fetched. The two date pickers bound
 * each other through the text shown in the opposite date label.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.PeopleAdapter;
import com.lordetor.builder.adapter.dangers.UnitAdapter;
import com.lordetor.builder.event.DangerFilterEvent;
import com.lordetor.builder.model.NameModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_danger_filter)
public class DangerFilterActivity extends BaseActivity {

    @ViewInject(R.id.major_rb)
    RadioButton majorRb;
    @ViewInject(R.id.general_rb)
    RadioButton generalRb;
    @ViewInject(R.id.category_rg)
    RadioGroup categoryRg;
    @ViewInject(R.id.rectify_rb)
    RadioButton rectifyRb;
    @ViewInject(R.id.review_rb)
    RadioButton reviewRb;
    @ViewInject(R.id.qualified_rb)
    RadioButton qualifiedRb;
    @ViewInject(R.id.tempsave_rb)
    RadioButton tempsaveRb;
    @ViewInject(R.id.status_rg)
    RadioGroup statusRg;
    @ViewInject(R.id.daily_rb)
    RadioButton dailyRb;
    @ViewInject(R.id.special_rb)
    RadioButton specialRb;
    @ViewInject(R.id.danger_rb)
    RadioButton dangerRb;
    @ViewInject(R.id.type_rg)
    RadioGroup typeRg;
    @ViewInject(R.id.my_create_rb)
    RadioButton myCreateRb;
    @ViewInject(R.id.my_rectify_rb)
    RadioButton myRectifyRb;
    @ViewInject(R.id.my_review_rb)
    RadioButton myReviewRb;
    @ViewInject(R.id.notice_rb)
    RadioButton noticeRb;
    @ViewInject(R.id.record_rg)
    RadioGroup recordRg;
    @ViewInject(R.id.start_time_tv)
    TextView startTimeTv;
    @ViewInject(R.id.end_time_tv)
    TextView endTimeTv;
    @ViewInject(R.id.search_et)
    EditText searchEt;
    @ViewInject(R.id.reviewer_rv)
    RecyclerView reviewerRv;
    @ViewInject(R.id.reviewer_iv)
    ImageView reviewerIv;
    @ViewInject(R.id.reviewer_tv)
    TextView reviewerTv;
    @ViewInject(R.id.rectifier_tv)
    TextView rectifierTv;
    @ViewInject(R.id.rectifier_iv)
    ImageView rectifierIv;
    @ViewInject(R.id.rectifier_rv)
    RecyclerView rectifierRv;
    @ViewInject(R.id.unit_iv)
    ImageView unitIv;
    @ViewInject(R.id.unit_rv)
    RecyclerView unitRv;
    @ViewInject(R.id.unit_tv)
    TextView unitTv;
    @ViewInject(R.id.reviewer_ll)
    LinearLayout reviewerLl;
    @ViewInject(R.id.rectifier_ll)
    LinearLayout rectifierLl;
    @ViewInject(R.id.unit_ll)
    LinearLayout unitLl;
    @ViewInject(R.id.search_ll)
    LinearLayout searchLl;

    private int flag;//0-隐患
    /**
     * category, status, type and record each hold the label text of one radio button, or "" when
     * nothing in that group is checked.
     */
    private String category;
    private String status;
    private String type;
    /**
     * Date last picked in either picker, used as the wheel's starting position; 0 means nothing
     * picked yet, so the picker opens on the current time.
     */
    private long mTime;
    private String startTime;
    private String endTime;
    /**
     * Picker bounds, recomputed every time checkTime() opens a picker.
     */
    private long minMillseconds, maxMillseconds;
    private String record;
    private SimpleDateFormat formatDate;
    @ViewInject(R.id.status_rg_container)
    View containerStatus;
    @ViewInject(R.id.category_rg_container)
    View containerCategory;
    @ViewInject(R.id.record_ll)
    LinearLayout recordLl;
    private PeopleAdapter reviewerAdapter, rectifierAdapter;
    private UnitAdapter unitAdapter;
    /**
     * Full name lists from the server, kept so the expand and collapse handlers can switch between
     * all items and the first 12.
     */
    private List<NameModel> rectifierList = new ArrayList<>();
    private List<NameModel> reviewerList = new ArrayList<>();
    private List<String> unitList = new ArrayList<>();
    /**
     * Selected unit name, taken from the intent and later read back from unitAdapter.
     */
    private String unit;
    private String keyword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        // Picked dates are written to the labels in this format, and checkTime() later parses that
        // label text back into a timestamp for the other picker's bound.
        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        setAsBack();
        setTitle("筛选");
        // Defaults to 0 when the caller passes no flag.
        flag = getIntent().getIntExtra("flag", 0);

        category = getIntent().getStringExtra("category");
        status = getIntent().getStringExtra("status");
        type = getIntent().getStringExtra("type");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        record = getIntent().getStringExtra("record");
        unit = getIntent().getStringExtra("unit");
        keyword = getIntent().getStringExtra("keyWord");
        // Matching is done on the displayed label text, so the caller must pass the exact label
        // string. Any other value leaves the group unchecked. Each extra is dereferenced with
        // equals, so start() needs non-null strings here.
        if (category.equals(majorRb.getText().toString())) {
            majorRb.setChecked(true);
        } else if (category.equals(generalRb.getText().toString())) {
            generalRb.setChecked(true);
        }
        if (status.equals(rectifyRb.getText().toString())) {
            rectifyRb.setChecked(true);
        } else if (status.equals(reviewRb.getText().toString())) {
            reviewRb.setChecked(true);
        } else if (status.equals(qualifiedRb.getText().toString())) {
            qualifiedRb.setChecked(true);
        } else if (status.equals(tempsaveRb.getText().toString())) {
            tempsaveRb.setChecked(true);
        }
        if (type.equals(dailyRb.getText().toString())) {
            dailyRb.setChecked(true);
        } else if (type.equals(specialRb.getText().toString())) {
            specialRb.setChecked(true);
        } else if (type.equals(dangerRb.getText().toString())
        ) {
            dangerRb.setChecked(true);
        }

        if (record.equals(myCreateRb.getText().toString())) {
            myCreateRb.setChecked(true);
        } else if (record.equals(myRectifyRb.getText().toString())) {
            myRectifyRb.setChecked(true);
        } else if (record.equals(myReviewRb.getText().toString())) {
            myReviewRb.setChecked(true);
        } else if (record.equals(noticeRb.getText().toString())) {
            noticeRb.setChecked(true);
        }
        searchEt.setText(keyword);
        // An empty date leaves the label blank, and checkTime() treats a blank label as having no
        // bound.
        if (!TextUtils.isEmpty(startTime))
            startTimeTv.setText(startTime);
        if (!TextUtils.isEmpty(endTime))
            endTimeTv.setText(endTime);
        // Flag 0 shows the temp-save status, the record group and the search box, and loads units
        // from the danger organisation list.
        if (flag == 0) {
            tempsaveRb.setVisibility(View.VISIBLE);
            recordLl.setVisibility(View.VISIBLE);
            searchLl.setVisibility(View.VISIBLE);
            getHiddenDangerOrgList();
        }
        // Flag 1 hides the category and status groups and the danger type option.
        // getHiddenDangerOrgList() then picks the record organisation endpoint because flag is not
        // 0.
        if (flag == 1) {
            containerCategory.setVisibility(View.GONE);
            containerStatus.setVisibility(View.GONE);
            dangerRb.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
            getHiddenDangerOrgList();
        }
        // Flags 2 and 4 hide the status group, and flag 4 also hides the rectify option. For any
        // flag other than 0 or 1 no unit list is loaded and unitAdapter stays null, which is why
        // clear() and confirm() check it for null.
        if (flag == 2 || flag == 4) {
            containerStatus.setVisibility(View.GONE);

        }
        if (flag == 4) {
            rectifyRb.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a four-column reviewer grid and fills it from the server. Tapping an item flips that
     * item's own check flag, so several reviewers can be checked at once.
     */
    private void getHiddenHistoryValidateUserList() {
        //top 12
        reviewerAdapter = new PeopleAdapter(R.layout.item_unit);
        reviewerRv.setLayoutManager(new GridLayoutManager(DangerFilterActivity.this, 4));
        // Removing the existing decoration before adding one keeps the gaps from stacking if the
        // grid is set up again.
        if (reviewerRv.getItemDecorationCount() > 0) {
            reviewerRv.removeItemDecorationAt(0);
        }
        reviewerRv.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);

        reviewerRv.setAdapter(reviewerAdapter);
        reviewerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                reviewerAdapter.getItem(position).setCheck(!reviewerAdapter.getItem(position).isCheck());
                reviewerAdapter.notifyDataSetChanged();
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        java.lang.reflect.Type type = new TypeToken<ReponseModel<List<NameModel>>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenHistoryValidateUserList", type);
        caller.call(params, new ApiCallback<List<NameModel>>() {
            @Override
            public void onSuccess(List<NameModel> data) {
                if (null != data && data.size() > 0) {
                    reviewerLl.setVisibility(View.VISIBLE);
                    // Only the first 12 names are shown at first. With 15 names, for example, 12
                    // appear, the expand icon and text become visible, and all 15 are kept in
                    // reviewerList for the expand handler.
                    reviewerAdapter.setNewData(data.size() > 12 ? data.subList(0, 12) : data);
                    reviewerIv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    reviewerTv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    reviewerList.addAll(data);
                }
                dismissPgDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * Same setup as the reviewer grid, applied to the rectifier grid and the rectifier endpoint.
     */
    private void getHiddenHistoryProcessUserList() {
        //top 12
        rectifierAdapter = new PeopleAdapter(R.layout.item_unit);
        rectifierRv.setLayoutManager(new GridLayoutManager(DangerFilterActivity.this, 4));
        if (rectifierRv.getItemDecorationCount() > 0) {
            rectifierRv.removeItemDecorationAt(0);
        }
        rectifierRv.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);

        rectifierRv.setAdapter(rectifierAdapter);
        rectifierAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rectifierAdapter.getItem(position).setCheck(!rectifierAdapter.getItem(position).isCheck());
                rectifierAdapter.notifyDataSetChanged();
            }
        });

        HashMap<String, Object> params = new HashMap<>();
        java.lang.reflect.Type type = new TypeToken<ReponseModel<List<NameModel>>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenHistoryProcessUserList", type);
        caller.call(params, new ApiCallback<List<NameModel>>() {
            @Override
            public void onSuccess(List<NameModel> data) {
                if (null != data && data.size() > 0) {
                    rectifierLl.setVisibility(View.VISIBLE);
                    // The same 12-item cut applies here. The full list goes to rectifierList for
                    // rectifier().
                    rectifierAdapter.setNewData(data.size() > 12 ? data.subList(0, 12) : data);
                    rectifierIv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    rectifierTv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    rectifierList.addAll(data);
                }
                dismissPgDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * Builds the four-column unit grid. The selection is held by unitAdapter as a single name, set
     * here on tap and read back with getCheck() in confirm().
     */
    private void getHiddenDangerOrgList() {
        unitAdapter = new UnitAdapter(R.layout.item_unit);
        unitRv.setLayoutManager(new GridLayoutManager(DangerFilterActivity.this, 4));
        if (unitRv.getItemDecorationCount() > 0) {
            unitRv.removeItemDecorationAt(0);
        }
        unitRv.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0),
                0);

        unitRv.setAdapter(unitAdapter);
        unitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                unitAdapter.setCheck(unitAdapter.getItem(position));
                unitAdapter.notifyDataSetChanged();
            }
        });
        // The loading dialog is dismissed in both onSuccess and onFailure, so it closes whether or
        // not the request works.
        showPgDialog("加载中...");
        HashMap<String, Object> params = new HashMap<>();
        java.lang.reflect.Type type = new TypeToken<ReponseModel<List<String>>>() {
        }.getType();
        // Flag 0 loads danger organisations; any other flag loads record organisations.
        BuildApiCaller caller = new BuildApiCaller(flag == 0 ? "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerOrgList" :
                "/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenRecordOrgList"
                , type);
        caller.call(params, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (null != data && data.size() > 0) {
                    unitLl.setVisibility(View.VISIBLE);
                    unitAdapter.setNewData(data.size() > 12 ? data.subList(0, 12) : data);
                    // The incoming unit is looked up in the full list, not just the first 12. A
                    // matching unit beyond position 12 is therefore checked in the adapter but
                    // stays out of view until the list is expanded. A unit that is not found
                    // leaves nothing checked.
                    if (!TextUtils.isEmpty(unit)) {
                        for (String unitModel : data) {
                            if (unitModel.equals(unit)) {
                                unitAdapter.setCheck(unit);
                                unitAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // The expand controls appear only when there are more than 12 units, so the
                    // collapse branch in unit() always has at least 12 items to cut.
                    unitIv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    unitTv.setVisibility(data.size() > 12 ? View.VISIBLE : View.GONE);
                    unitList.addAll(data);
                }
                dismissPgDialog();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * The label text itself stores the state. "展开" (expand) means the list is collapsed now, so a
     * tap shows the whole list. Otherwise the tap cuts the list back to the first 12 items. The
     * icon and text are visible only when the list has more than 12 names.
     */
    @Event({R.id.reviewer_tv, R.id.reviewer_iv})
    private void reviewer(View view) {
        if (reviewerTv.getText().toString().equals("展开")) {
            reviewerTv.setText("收起");
            reviewerIv.setImageResource(R.drawable.icon_dropdown_up);
            reviewerAdapter.setNewData(reviewerList);
        } else {
            reviewerTv.setText("展开");
            reviewerIv.setImageResource(R.drawable.icon_dropdown_down);
            reviewerAdapter.setNewData(reviewerList.subList(0, 12));

        }
    }

    /**
     * Same expand and collapse toggle as reviewer(), applied to the rectifier list.
     */
    @Event({R.id.rectifier_tv, R.id.rectifier_iv})
    private void rectifier(View view) {
        if (rectifierTv.getText().toString().equals("展开")) {
            rectifierTv.setText("收起");
            rectifierIv.setImageResource(R.drawable.icon_dropdown_up);
            rectifierAdapter.setNewData(rectifierList);
        } else {
            rectifierTv.setText("展开");
            rectifierIv.setImageResource(R.drawable.icon_dropdown_down);
            rectifierAdapter.setNewData(rectifierList.subList(0, 12));

        }
    }

    /**
     * Same toggle for the unit list. Switching lists with setNewData keeps the selection, because
     * the checked name lives in the adapter and not in the items.
     */
    @Event({R.id.unit_tv, R.id.unit_iv})
    private void unit(View view) {
        if (unitTv.getText().toString().equals("展开")) {
            unitTv.setText("收起");
            unitIv.setImageResource(R.drawable.icon_dropdown_up);
            unitAdapter.setNewData(unitList);
        } else {
            unitTv.setText("展开");
            unitIv.setImageResource(R.drawable.icon_dropdown_down);
            unitAdapter.setNewData(unitList.subList(0, 12));

        }
    }


    /**
     * Tag 0 marks the start-date picker; the end-date picker below uses tag 1.
     */
    @Event(R.id.start_time_tv)
    private void startTime(View v) {
        checkTime(startTimeTv, 0);

    }

    @Event(R.id.end_time_tv)
    private void endTime(View v) {
        checkTime(endTimeTv, 1);

    }

    /**
     * The start picker may go from about ten years before now up to the end date, or to about ten
     * years after now if no end date is set. The end picker mirrors this, with the start date as
     * its lower bound. With both labels blank, the range is now minus 3650 days to now plus 3650
     * days (leap days ignored).
     */
    private void checkTime(final TextView tv, final int tag) {
        if (tag == 0) {
            // The 1000L literal keeps the product in long arithmetic. Ten years in milliseconds is
            // about 3.15e11, which would overflow an int.
            minMillseconds = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365 * 10;
            maxMillseconds = TextUtils.isEmpty(endTimeTv.getText().toString()) ? (System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10) : DateUtil.getTimestamp(endTimeTv.getText().toString());
        } else {
            minMillseconds = TextUtils.isEmpty(startTimeTv.getText().toString()) ? (System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 365 * 10) : DateUtil.getTimestamp(startTimeTv.getText().toString());
            maxMillseconds = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10;
        }

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);
                        // These bounds are overwritten the next time a picker opens. The lasting
                        // effect of a pick is the label text and mTime.
                        if (tag == 0) {
                            minMillseconds = millseconds;
                        } else {
                            maxMillseconds = millseconds;
                        }
                        // mTime is shared by both pickers, so the next picker opens at whichever
                        // date was picked last.
                        mTime = millseconds;
                        tv.setText(formatDate.format(calendar.getTime()));
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(minMillseconds)
                .setMaxMillseconds(maxMillseconds)
                .setCurrentMillseconds(mTime == 0 ? System.currentTimeMillis() : mTime)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                .setWheelItemTextSize(12);

        // The tag passed to show() is the same for both pickers.
        builder.build().show(getSupportFragmentManager(), "all");
    }

    /**
     * Resets the radio groups, both dates, the keyword and the unit choice. It then posts an
     * all-empty filter straight away without closing the screen, so the listener can reload with
     * no filter applied.
     */
    @Event(R.id.clear_tv)
    private void clear(View view) {
        categoryRg.clearCheck();
        statusRg.clearCheck();
        typeRg.clearCheck();
        recordRg.clearCheck();
        startTimeTv.setText("");
        endTimeTv.setText("");
        searchEt.setText("");
        if (null != unitAdapter) {
            unitAdapter.setCheck("");
            unitAdapter.notifyDataSetChanged();
        }
        // Argument order matches confirm(): flag, category, status, type, start, end, record,
        // unit, keyword.
        EventBus.getDefault().post(new DangerFilterEvent(flag, "", "", "", "", "", "", "", ""));
    }

    @Event(R.id.confirm_tv)
    private void confirm(View view) {

        // Within each group the first checked button wins. When no button is checked, the value
        // becomes "" rather than keeping the value passed in.
        if (majorRb.isChecked()) {
            category = majorRb.getText().toString();
        } else if (generalRb.isChecked()) {
            category = generalRb.getText().toString();
        } else {
            category = "";
        }
        if (rectifyRb.isChecked()) {
            status = rectifyRb.getText().toString();
        } else if (reviewRb.isChecked()) {
            status = reviewRb.getText().toString();
        } else if (qualifiedRb.isChecked()) {
            status = qualifiedRb.getText().toString();
        } else if (tempsaveRb.isChecked()) {
            status = tempsaveRb.getText().toString();
        } else {
            status = "";
        }

        if (dailyRb.isChecked()) {
            type = dailyRb.getText().toString();
        } else if (specialRb.isChecked()) {
            type = specialRb.getText().toString();
        } else if (dangerRb.isChecked()
        ) {
            type = dangerRb.getText().toString();
        } else {
            type = "";
        }
        if (myCreateRb.isChecked()) {
            record = myCreateRb.getText().toString();
        } else if (myRectifyRb.isChecked()) {
            record = myRectifyRb.getText().toString();
        } else if (myReviewRb.isChecked()) {
            record = myReviewRb.getText().toString();
        } else if (noticeRb.isChecked()) {
            record = noticeRb.getText().toString();
        } else {
            record = "";
        }
        // Dates are sent as the label text in yyyy-MM-dd form, or "" when none was picked or after
        // clear().
        startTime = startTimeTv.getText().toString();
        endTime = endTimeTv.getText().toString();

        // When no unit list was loaded (flags other than 0 or 1), unit keeps whatever value
        // start() passed in.
        if (null != unitAdapter) {
            unit = unitAdapter.getCheck();
        }
        keyword = searchEt.getText().toString().trim();
        EventBus.getDefault().post(new DangerFilterEvent(flag, category, status, type, startTime, endTime, record, unit, keyword));

        // The event is posted before finish(), so the listening screen receives the new filter
        // while this screen closes.
        finish();
    }


    /**
     * Every filter value travels as an extra. The keyword goes under "keyWord", the key initView()
     * reads it back from.
     */
    public static void start(Activity activity, int flag, String category, String status, String type,
                             String startTime, String endTime, String record, String unit, String keyword) {
        Intent pIntent = new Intent(activity, DangerFilterActivity.class);
        pIntent.putExtra("flag", flag);
        pIntent.putExtra("category", category);
        pIntent.putExtra("status", status);
        pIntent.putExtra("type", type);
        pIntent.putExtra("startTime", startTime);
        pIntent.putExtra("endTime", endTime);
        pIntent.putExtra("record", record);
        pIntent.putExtra("unit", unit);
        pIntent.putExtra("keyWord", keyword);
        activity.startActivity(pIntent);
    }


}
