/*
 * Lists schedule delays for one plan, filtered by two drop-down menus for delay status and delay
 * type, and lets the user change a row's planned start or finish date. The filter icon opens
 * PlanListActivity for a result; the plan id it returns, the filter positions and pull-to-refresh
 * all feed loadData, which replaces the contents of the shared delays list. Tapping a row's start
 * or finish area opens a date picker that edits a clone of that row. updateDelay posts the new
 * dates and puts the clone into the list only on success. On the first load, if any returned row
 * has status 1, the list is narrowed to those rows and the status filter switches to its second
 * entry.
 */
package com.lordetor.builder.ui_v4.progress;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.DelayAdapter;
import com.lordetor.builder.adapter.ListDropDownAdapter;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.PlanItemModel;
import com.lordetor.builder.model.ScheduleDelayModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.ModuleUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.dropdown.DropDownMenu;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 进度延误
 */
@ContentView(R.layout.act_progress_delay)
public class ProgressDelayActivity extends BaseActivity {
    @ViewInject(R.id.act_delay_dropDownMenu)
    DropDownMenu mDropDownMenu;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView contentView;
    private DelayAdapter adapter;

    private ListDropDownAdapter statusAdapter;
    private ListDropDownAdapter typeAdapter;

    /**
     * Tab titles: index 0 labels the status tab and index 1 the type tab. Each is shown again when
     * its first entry is picked.
     */
    private String[] headers = {"全部", "全部"};
    private List<View> popupViews = new ArrayList<>();

    /**
     * Entry positions are sent as-is, so an entry's index is the number the request carries
     * (position 1 sends 1).
     */
    private String[] mStatus = {"全部", "爆灯", "一般延误"};
    private String[] mType = {"全部", "开工延误", "完工延误"};

    /**
     * Sent directly as DelayStatus and Type, where 0 is the first entry.
     */
    private int mStatusPosition = 0;
    private int mTypePosition = 0;

    /**
     * Null until a plan is returned from PlanListActivity. While empty, loadData sends a constant
     * id instead.
     */
    private String planId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and used by the date picker. It keeps only the date, in
        // yyyy-MM-dd form with Locale.CHINA.
        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_filter_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        // Request code 999 is the one onActivityResult accepts.
                        startActivityForResult(new Intent(getApplicationContext(), PlanListActivity.class), 999);
                        break;
                }
            }
        });
        setTitle("进度延误");
        initView();
        // The only call with true, which enables the first-load narrowing to status 1.
        loadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 999) {
            // Reads the Gson JSON that PlanListActivity puts in "data" when it returns RESULT_OK.
            PlanItemModel model = new Gson().fromJson(data.getStringExtra("data"), PlanItemModel.class);
            planId = model.getId();
            // Reloads with false, so a chosen plan is never auto-narrowed.
            loadData(false);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 20 dp converted to pixels for the top and bottom padding of both filter lists.
        final int padding = DeviceUtils.dipToPX(this, 20);
        //状态
        final ListView statusView = new ListView(this);
        statusAdapter = new ListDropDownAdapter(this, Arrays.asList(mStatus));
        statusView.setBackgroundColor(getResources().getColor(R.color.white));
        statusView.setDividerHeight(0);
        statusView.setPadding(0, padding, 0, padding);
        statusView.setAdapter(statusAdapter);
        //类型
        final ListView typeView = new ListView(this);
        typeAdapter = new ListDropDownAdapter(this, Arrays.asList(mType));
        typeView.setBackgroundColor(getResources().getColor(R.color.white));
        typeView.setDividerHeight(0);
        typeView.setPadding(0, padding, 0, padding);
        typeView.setAdapter(typeAdapter);
        // The order must match headers: status popup first, type popup second.
        popupViews.add(statusView);
        popupViews.add(typeView);
        statusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusPosition = position;
                statusAdapter.setCheckItem(position);
                // The first entry restores the default tab title; any other entry shows its own
                // text.
                mDropDownMenu.setTabText(position == 0 ? headers[0] : mStatus[position]);
                mDropDownMenu.closeMenu();
                loadData(false);
            }
        });

        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypePosition = position;
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[1] : mType[position]);
                mDropDownMenu.closeMenu();
                loadData(false);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        // The refresh layout and its list are inflated on their own because setDropDownMenu takes
        // them as the menu's content view.
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.view_delay_list, null);
        contentView = swipeRefreshLayout.findViewById(R.id.delay_list);
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        // The shared list is created before the adapter that wraps it; loadData and updateDelay
        // later change it in place.
        delays = new ArrayList<>();
        adapter = new DelayAdapter(R.layout.item_progress_delay, delays);
        contentView.setAdapter(adapter);
        contentView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, swipeRefreshLayout);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                try {
                    // The start-date area selects type 1 (start); any other child selects type 2
                    // (finish). An exception from chooseDate, such as from clone, is printed and
                    // ignored.
                    chooseDate(view.getId() == R.id.item_delay_plan_start_lay ? 1 : 2, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选择日期
     *
     * @param type     日期类型
     * @param position 索引
     */
    private void chooseDate(final int type, final int position) throws Exception {
        // Without the update permission, tapping a date does nothing.
        if (!ModuleUtil.hasPermission(ModuleUtil.Schedule_Delays.BuilderMobile_Schedule_Delays_Update)) {
            return;
        }
        final Calendar c = Calendar.getInstance();
        // A clone is edited, so the displayed row stays unchanged until the server accepts the
        // update.
        final ScheduleDelayModel model = (ScheduleDelayModel) delays.get(position).clone();
        // The picker opens on today's date, not on the row's current date.
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.YEAR, year);
                picked.set(Calendar.MONTH, monthOfYear);
                picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                picked.set(Calendar.HOUR, 0);
                picked.set(Calendar.MINUTE, 0);
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);

                Calendar now = Calendar.getInstance();
                now.set(Calendar.HOUR, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                // Only year, month and day reach the model through formatDate. monthOfYear is
                // zero-based, so a pick of month 2, day 5 is written as "-03-05" after the year.
                if (type == 1)
                    model.setPlanStart(formatDate.format(picked.getTime()));
                if (type == 2)
                    model.setPlanFinish(formatDate.format(picked.getTime()));

                updateDelay(model, position);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    /**
     * 更新进度延误
     *
     * @param model    model
     * @param position 索引
     */
    private void updateDelay(final ScheduleDelayModel model, final int position) {
        // Both dates are sent each time; the one not being changed comes unchanged from the clone.
        Map<String, Object> map = new HashMap<>();
        map.put("PDetailId", model.getPDetailId());
        map.put("PlanStart", model.getPlanStart());
        map.put("PlanFinish", model.getPlanFinish());
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Completion/UpdatePlanDetail",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
        caller.call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel result) {
                ToastUtil.info("更新成功");
                // Only after success does the clone replace the row at that position and redraw
                // just that item.
                delays.set(position, model);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * 拉取数据
     *
     * @param isFirst 是否第一次加载
     */
    private void loadData(final boolean isFirst) {
        Map<String, Object> map = new HashMap<>();
        // When no plan has been picked, a constant id is sent.
        map.put("PlanId", TextUtils.isEmpty(planId) ? "00000000-0000-0000-0000-000000000000" : planId);
        //1 爆灯 2 一般延误
        map.put("DelayStatus", mStatusPosition);
        // 1开工延误 2完工延误
        map.put("Type", mTypePosition);
        Type type = new TypeToken<ReponseModel<List<ScheduleDelayModel>>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Schedule/Completion/GetScheduleDelays", type);
        caller.call(map, new ApiCallback<List<ScheduleDelayModel>>() {
            @Override
            public void onSuccess(List<ScheduleDelayModel> list) {
                // Cleared only on success, so a failed request leaves the previous rows in place.
                delays.clear();

                swipeRefreshLayout.setRefreshing(false);
                adapter.setEmptyView(getEmptyView());
                if (list != null) {
                    // isOther becomes true when any returned row has status 1.
                    boolean isOther = false;
                    for (ScheduleDelayModel m : list) {
                        if (m.getDelayStatus() == 1) {
                            isOther = true;
                        }
                    }
                    // Example: a first load returning statuses [2, 1, 1] keeps only the two
                    // status-1 rows, numbered 1 and 2, and switches the status filter to position
                    // 1, even though the request sent status 0.
                    if (isFirst && isOther) {
                        int index = 1;
                        for (ScheduleDelayModel m : list) {
                            if (m.getDelayStatus() == 1) {
                                m.setNum(index);
                                delays.add(m);
                                index++;
                            }
                        }
                        mStatusPosition = 1;
                        statusAdapter.setCheckItem(1);
                        mDropDownMenu.forceSetTabText(0, mStatus[1]);
                    } else {
                        // Otherwise every row is kept in server order and numbered from 1.
                        int index = 1;
                        for (ScheduleDelayModel m : list) {
                            m.setNum(index);
                            delays.add(m);
                            index++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // Failure only stops the refresh spinner; the list is not changed.
                swipeRefreshLayout.setRefreshing(false);
                super.onFailure(msg);
            }
        });
    }

    /**
     * Created in initView and shared with the adapter, which displays it.
     */
    private List<ScheduleDelayModel> delays;
    /**
     * Set in onCreate before any date can be picked.
     */
    private SimpleDateFormat formatDate;

    private View getEmptyView() {
        // A new empty view is built on each successful load. Tapping it reloads with the current
        // plan and filters.
        View v = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) contentView.getParent(), false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });
        return v;
    }
}
