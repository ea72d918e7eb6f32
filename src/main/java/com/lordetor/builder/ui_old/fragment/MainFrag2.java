/*
 * Drives a home screen that shows the current project's title, weather, a role-filtered two-column
 * menu with pending and proving counts, and a yearly line chart of monthly problem counts. Each
 * time onVisible runs, it reads the stored login token and issues the server requests whose
 * callbacks fill the views. The menu list and the chart state live in fields shared between those
 * callbacks and the click handlers. Most click handlers check the token's role list again, then
 * open another activity or post a SelectMainEvent with a numeric kind on the default EventBus. The
 * year arrows move curYear and reload the chart, and their visibility is bounded by the year range
 * in the last chart response.
 */
package com.lordetor.builder.ui_old.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.MainMenuGridAdapter;
import com.lordetor.builder.event.SelectMainEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.MainMenuModel;
import com.lordetor.builder.model.MonitorNumsModel;
import com.lordetor.builder.model.ProjectModel;
import com.lordetor.builder.model.ProjectWeatherModel;
import com.lordetor.builder.model.index.CountModel;
import com.lordetor.builder.model.index.IndexModel;
import com.lordetor.builder.model.index.IndexPSProblemCountModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_old.GridDividerItemDecoration;
import com.lordetor.builder.ui_v4.docs.knowledge.KnowledgeActivity;
import com.lordetor.builder.ui_v4.monitor.MonitorsActivity;
import com.lordetor.builder.ui_v4.project.SwitchProjectActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated through the xUtils ContentView annotation. Fields marked ViewInject are
 * bound to the views with those ids, and methods marked Event receive clicks on the listed ids.
 */
@ContentView(R.layout.frag_main2)
public class MainFrag2 extends BaseFragment {
    /**
     * Header views. The two titles and the two switch icons are always set in pairs, and
     * viewHead's alpha follows the scrolling of the main container.
     */
    @ViewInject(R.id.main_switch) ImageView imgSwitch;
    @ViewInject(R.id.main_weather_icon) ImageView imgWeather;
    @ViewInject(R.id.main_title) TextView txtTitle;
    @ViewInject(R.id.main_title2) TextView txtTitle2;
    @ViewInject(R.id.main_weather_tmp) TextView txtTmp;
    @ViewInject(R.id.main_switch2) ImageView imgSwitch2;
    @ViewInject(R.id.main_weather_weather) TextView txtWeather;
    @ViewInject(R.id.main_header) View viewHead;

    /**
     * This month-by-month chart is configured once in initChart and filled by addLine. Every
     * addLine call shows or hides the four title views below according to the token's roles.
     */
    @ViewInject(R.id.main_chart) LineChart lineChart;
    @ViewInject(R.id.main_year) TextView txtYear;
    @ViewInject(R.id.main_chart_title_safe) View viewChartTitleSafe;
    @ViewInject(R.id.main_chart_title_safe_pass) View viewChartTitleSafePass;
    @ViewInject(R.id.main_chart_title_quality) View viewChartTitleQuality;
    @ViewInject(R.id.main_chart_title_quality_pass) View viewChartTitleQualityPass;

    @ViewInject(R.id.main_menu) RecyclerView viewMenus;
    private MainMenuGridAdapter menuAdapter;

    /**
     * Year arrows. controlPreNext sets their visibility, except for the initial hiding of imgNext
     * in onViewCreated.
     */
    @ViewInject(R.id.main_pre) ImageView imgPre;
    @ViewInject(R.id.main_next) ImageView imgNext;

    /**
     * This list is shared by the adapter, loadModule, showData and the item click listener, which
     * maps a clicked position back to an entry by index.
     */
    private List<MainMenuModel> menus;

    /**
     * Number of projects in the last GetMyProjects response, or 0 when that response was null. A
     * value above 1 shows the switch icons.
     */
    private int projectNums = 0;

    private void initAdapter() {
        menus = new ArrayList<>();
        menuAdapter = new MainMenuGridAdapter(R.layout.item_main_grid, menus);
        viewMenus.addItemDecoration(new GridDividerItemDecoration(1, getResources().getColor(R.color.colorD9)));
        viewMenus.setLayoutManager(new GridLayoutManager(getContext(), 2));
        viewMenus.setAdapter(menuAdapter);
        // Dispatches on the entry's module string. loadModule adds an entry only when its role is
        // present, and the handlers reached for Quality, Safe, Delay and CamerasMonitor check that
        // role again. They are passed null because none of them reads its view argument.
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainMenuModel menuModel = menus.get(position);
                if("Quality".equals(menuModel.getModule())) {
                    qpending(null);
                } else if("Safe".equals(menuModel.getModule())) {
                    spending(null);
                } else if("Delay".equals(menuModel.getModule())) {
                    pdelay();
                } else if("CamerasMonitor".equals(menuModel.getModule())) {
                    moveToMonitorsTotal(null);
                } else if("DocInfo".equals(menuModel.getModule())) {
                    // DocInfo opens the knowledge activity directly, with no second role check.
                    startActivity(new Intent(getContext(), KnowledgeActivity.class));
                }
            }
        });
    }

    /**
     * loadChartData hides this container when the token has neither the Quality role nor the Safe
     * role.
     */
    @ViewInject(R.id.main_chart_container) View chartContainer;
    @ViewInject(R.id.main_container) NestedScrollView container;
    @ViewInject(R.id.main_container_inner) View containerInner;
    @ViewInject(R.id.main_container_out) View containerOut;

    /**
     * Year whose chart is requested. It starts at the current calendar year and each arrow moves
     * it by one. onVisible does not reset it, so returning to the screen reloads the year last
     * chosen.
     */
    private int curYear;

    /**
     * Creates menus, menuAdapter and the cached chart axes that the load methods and their
     * callbacks write into. These stay null until this method runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
        initChart();
        curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Starts hidden because the chart opens on the current year. controlPreNext sets it again
        // once a chart response is shown.
        imgNext.setVisibility(View.GONE);

        // Fades the header with the scroll position: each scroll event adds the scroll delta
        // divided by the scrollable height to the alpha. With an inner height of 3000 and a
        // viewport of 1000, diff is 2000, so scrolling down 200 pixels adds 0.1 and scrolling back
        // up 200 subtracts 0.1. Covering the whole range changes the alpha by 1. When the content
        // fits the viewport, diff is not positive and the alpha is left alone, which also avoids
        // dividing by zero.
        container.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.v("height0", containerOut.getMeasuredHeight() + "");
                Log.v("height1", v.getMeasuredHeight() + "");
                Log.v("height2", containerInner.getMeasuredHeight() + "");

                int diff = containerInner.getMeasuredHeight() - v.getMeasuredHeight();
                if(diff > 0) {
                    viewHead.setAlpha(viewHead.getAlpha() + (scrollY - oldScrollY) / (float) diff);
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadData(); // 首页数据
        loadChartData(); // 首页chart数据
        loadProject();
        loadMonitorData();
        loadProjectNums();
        // The menu list is rebuilt from the roles and the adapter is notified. The counts are
        // refreshed in showData once the index request returns.
        loadModule();
        loadWeather();
    }

    /**
     * Requests the weather with an empty parameter map. A failure only reaches the base callback.
     */
    private void loadWeather() {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/GetProjectWeather", new TypeToken<ReponseModel<ProjectWeatherModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<ProjectWeatherModel>() {
            @Override
            public void onSuccess(ProjectWeatherModel data) {
                showWeather(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void showWeather(ProjectWeatherModel data) {
        // Returns when the fragment has no context, because Glide.with needs one. This happens
        // when the response arrives after the fragment is detached.
        if(getContext() == null) {
            return;
        }
        // The icon address is built by appending the relative weatherUrl to the base address and
        // passing the result through ServerSetting.apply.
        Glide.with(getContext()).load(com.lordetor.common.net.ServerSetting.apply("https://builder-server.example/" + data.getWeatherUrl())).into(imgWeather);
        txtWeather.setText(data.getWeatherName());
        // Shows temp2, a slash, then temp1. For example, values 18 and 26 display as 18/26.
        txtTmp.setText(data.getTemp2() + "/" + data.getTemp1());
    }

    /**
     * Rebuilds the menu from the token's role list in a fixed order: Quality, Safe, Delay,
     * CamerasMonitor, DocInfo. With only the Safe and DocInfo roles, the grid shows two entries,
     * Safe first.
     */
    private void loadModule() {
        LoginToken token = SpUtil.getInstance().getToken();

        // The list is cleared and refilled in place rather than reassigned, because initAdapter
        // handed this same list to the adapter and the click listener indexes into it.
        menus.clear();
        if(token.getRolelsit().contains("Quality")) {
            MainMenuModel menuModel = new MainMenuModel();
            menuModel.setModule("Quality");
            menuModel.setTitle(getString(R.string.main_quality));
            menuModel.setIconRes(R.drawable.index_icon_quality);
            // A value of -1 for both counts marks numbers that are not loaded yet. showData later
            // gives real counts only to the Quality and Safe entries.
            menuModel.setProcessNums(-1);
            menuModel.setValidateNums(-1);
            menus.add(menuModel);
        }
        
        if(token.getRolelsit().contains("Safe")) {
            MainMenuModel menuModel = new MainMenuModel();
            menuModel.setModule("Safe");
            menuModel.setTitle(getString(R.string.main_safety));
            menuModel.setIconRes(R.drawable.index_icon_safety);
            menuModel.setProcessNums(-1);
            menuModel.setValidateNums(-1);
            menus.add(menuModel);
        }
        
        if(token.getRolelsit().contains("Delay")) {
            MainMenuModel menuModel = new MainMenuModel();
            menuModel.setModule("Delay");
            menuModel.setTitle(getString(R.string.main_progress));
            menuModel.setIconRes(R.drawable.index_icon_delay);
            menuModel.setProcessNums(-1);
            menuModel.setValidateNums(-1);
            menus.add(menuModel);
        }
        
        if(token.getRolelsit().contains("CamerasMonitor")) {
            MainMenuModel menuModel = new MainMenuModel();
            menuModel.setModule("CamerasMonitor");
            menuModel.setTitle(getString(R.string.main_monitor));
            menuModel.setIconRes(R.drawable.index_icon_monitor);
            menuModel.setProcessNums(-1);
            menuModel.setValidateNums(-1);
            menus.add(menuModel);
        }

        if(token.getRolelsit().contains("DocInfo")) {
            MainMenuModel menuModel = new MainMenuModel();
            menuModel.setModule("DocInfo");
            menuModel.setTitle(getString(R.string.main_docinfo)); // 知识库
            menuModel.setIconRes(R.drawable.index_icon_file);
            menuModel.setProcessNums(-1);
            menuModel.setValidateNums(-1);
            menus.add(menuModel);
        }
        menuAdapter.notifyDataSetChanged();
    }

    private void loadProjectNums() {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/GetMyProjects", new TypeToken<ReponseModel<List<ProjectModel>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<ProjectModel>>() {
            @Override
            public void onSuccess(List<ProjectModel> data) {
                if(data == null) {
                    projectNums = 0;
                } else {
                    projectNums = data.size();
                }

                // Switching is offered only when the account has two or more projects. With zero
                // or one project, both switch icons are hidden.
                if(projectNums > 1) {
                    imgSwitch.setVisibility(View.VISIBLE);
                    imgSwitch2.setVisibility(View.VISIBLE);
                } else {
                    imgSwitch.setVisibility(View.GONE);
                    imgSwitch2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void loadMonitorData() {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/Monitor/MonitorConfig/GetMonitorOnlineTotals", new TypeToken<ReponseModel<MonitorNumsModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<MonitorNumsModel>() {
            @Override
            public void onSuccess(MonitorNumsModel data) {

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Sets both titles from the stored project name. TextUtils.isEmpty treats null and empty
     * alike, and either case falls back to the 首页 label.
     */
    private void loadProject() {
        LoginToken token = SpUtil.getInstance().getToken();
        if(TextUtils.isEmpty(token.getProjectName())) {
            txtTitle.setText("首页");
            txtTitle2.setText("首页");
        } else {
            txtTitle.setText(token.getProjectName());
            txtTitle2.setText(token.getProjectName());
        }
    }

    /**
     * Fetches the index counts. On success, showData copies them into the Quality and Safe menu
     * entries.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetIndexModel", new TypeToken<ReponseModel<IndexModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<IndexModel>() {
            @Override
            public void onSuccess(IndexModel data) {
                showData(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Loads the chart for curYear only when the token has the Quality or the Safe role. Otherwise
     * the container is hidden and no request is made, so neither showChart nor controlPreNext
     * runs.
     */
    private void loadChartData() {
        LoginToken token = SpUtil.getInstance().getToken();
        if(!token.getRolelsit().contains("Quality") && !token.getRolelsit().contains("Safe")) {
            chartContainer.setVisibility(View.GONE);
            return;
        } else {
            chartContainer.setVisibility(View.VISIBLE);
        }

        Map<String, Object> params = new HashMap<>();
        // Guards against curYear still holding its default of 0, which would request year 0.
        if(curYear == 0) {
            curYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        params.put("Year" ,curYear);

        BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetIndexPSlineChart", new TypeToken<ReponseModel<IndexPSProblemCountModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<IndexPSProblemCountModel>() {
            @Override
            public void onSuccess(IndexPSProblemCountModel data) {
                showChart(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Both switch views open the project switcher, using the custom enter and exit animations.
     */
    @Event({R.id.main_switch, R.id.main_switch2})
    private void switchProject(View v) {
        startActivity(new Intent(getContext(), SwitchProjectActivity.class));
        getActivity().overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_stay);
    }

    /**
     * Steps back one year. controlPreNext first runs with the bounds from the previous response,
     * then runs again from showChart when the new year's data arrives.
     */
    @Event(R.id.main_pre)
    private void preYear(View v) {
        curYear--;
        controlPreNext();
        loadChartData();
    }

    /**
     * Sets the arrows from curYear and the min and max years of the last chart response. The back
     * arrow hides at or below minYear. The forward arrow shows only while curYear is below both
     * the calendar year and maxYear. If the data spans three years ending with the current one,
     * stepping back once shows both arrows, and stepping back again reaches minYear and hides the
     * back arrow. Before any response arrives, both arrows are shown.
     */
    private void controlPreNext() {
        if(psCountModel != null) {
            LogUtil.d(curYear + ", " + psCountModel.getMinYear() + ", " + psCountModel.getMaxYear());
        }
        if(psCountModel != null) {
            if(curYear <= psCountModel.getMinYear()) {
                imgPre.setVisibility(View.INVISIBLE);
            } else {
                imgPre.setVisibility(View.VISIBLE);
            }
        } else {
            imgPre.setVisibility(View.VISIBLE);
        }

        if(psCountModel != null) {
            if(curYear < Calendar.getInstance().get(Calendar.YEAR) && curYear < psCountModel.getMaxYear()) {
                imgNext.setVisibility(View.VISIBLE);
            } else {
                imgNext.setVisibility(View.INVISIBLE);
            }
        } else {
            imgNext.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Mirror of preYear, moving one year forward.
     */
    @Event(R.id.main_next)
    private void nextYear(View v) {
        curYear++;
        controlPreNext();
        loadChartData();
    }

    /**
     * Opens the monitor list with type 0; moveToMonitorsOnline below uses type 1. Both need the
     * CamerasMonitor role and otherwise show the no-permission toast.
     */
    @Event({R.id.main_monitor_totals})
    private void moveToMonitorsTotal(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("CamerasMonitor")) {
            Intent i = new Intent(getContext(), MonitorsActivity.class);
            i.putExtra("type", 0);
            startActivity(i);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_monitor_online})
    private void moveToMonitorsOnline(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("CamerasMonitor")) {
            Intent i = new Intent(getContext(), MonitorsActivity.class);
            i.putExtra("type", 1);
            startActivity(i);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * Each handler from here through pfinish posts a SelectMainEvent on the default EventBus with
     * a kind number. Kinds 1 and 2 are Quality pending and proving, 3 and 4 are the same for Safe,
     * 5 and 6 are pstart and pfinish, and 7 is pdelay. Each handler reads the token again and
     * shows the no-permission toast instead when its role is missing.
     */
    @Event({R.id.main_qpending})
    private void qpending(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Quality")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(1);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_qproving})
    private void qproving(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Quality")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(2);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_spending})
    private void spending(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Safe")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(3);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_sproving})
    private void sproving(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Safe")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(4);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * Unlike its neighbours, this has no Event binding and is reached only from the Delay menu
     * entry.
     */
    private void pdelay() {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Delay")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(7);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_pstart})
    private void pstart(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Delay")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(5);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    @Event({R.id.main_pfinish})
    private void pfinish(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if(loginToken.getRolelsit().contains("Delay")) {
            SelectMainEvent selectMainEvent = new SelectMainEvent();
            selectMainEvent.setKind(6);
            EventBus.getDefault().post(selectMainEvent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * Writes the pending and proving counts into the Quality and Safe entries of menus, matched by
     * module string. Entries for other modules keep -1. If menus holds neither entry, nothing
     * changes, but the adapter is still refreshed.
     */
    private void showData(IndexModel data) {
        for(MainMenuModel menuModel : menus) {
            if("Quality".equals(menuModel.getModule())) {
                menuModel.setProcessNums(data.getPualityProblemModel().getPendingCount());
                menuModel.setValidateNums(data.getPualityProblemModel().getProvingCount());
            }
            if("Safe".equals(menuModel.getModule())) {
                menuModel.setProcessNums(data.getSecurityProblemModel().getPendingCount());
                menuModel.setValidateNums(data.getSecurityProblemModel().getProvingCount());
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Last chart response, kept for the year bounds that controlPreNext reads. It stays null until
     * the first chart request succeeds.
     */
    private IndexPSProblemCountModel psCountModel;
    /**
     * Draws one year. It stores the response, shows the response's own thisYear (not curYear) with
     * the 年 suffix, updates the arrows, then adds four lines in kind order 1 to 4.
     */
    private void showChart(IndexPSProblemCountModel data) {
        psCountModel = data;
        txtYear.setText(psCountModel.getThisYear() + "年");
        controlPreNext();

        yMax = 0;
        // Kind 1 must come first: it replaces the chart's data with a new LineData, and kinds 2 to
        // 4 append to whatever data the chart already holds. If it ran later, the other lines
        // would join the previous year's data, or find no data at all on the first load.
        addLine(data, 1, getResources().getString(R.string.main_quality), getResources().getColor(R.color.chart_line_quality));
        addLine(data, 2, getResources().getString(R.string.main_quality_pass), getResources().getColor(R.color.chart_line_quality_pass));
        addLine(data, 3, getResources().getString(R.string.main_safety), getResources().getColor(R.color.chart_line_safe));
        addLine(data, 4, getResources().getString(R.string.main_safety_pass), getResources().getColor(R.color.chart_line_safe_pass));
    }

    /**
     * Chart components cached by initChart, so that addLine can change the left axis maximum.
     */
    private XAxis xAxis;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private Legend legend;
    private LimitLine limitLine;
    /**
     * One-time chart setup. Touch and drag are off, so the chart is display only. The x axis spans
     * months 1 to 12 in steps of 1, the left axis starts at 0 with whole-number steps, and the
     * right axis and description are disabled.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(true);

        lineChart.setDragEnabled(false);
        lineChart.setTouchEnabled(false);

        lineChart.animateY(2500);
        lineChart.animateX(1500);//展示动画

        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴在图表的位置
        xAxis.setAxisMinimum(1);//最小坐标
        xAxis.setGranularity(1);

        //左侧坐标
        leftYAxis.setAxisMinimum(0);//最小坐标
        leftYAxis.setGranularity(1);//精格度

        //右侧坐标
        rightYaxis.setAxisMinimum(0);//最小坐标

        //数据图例显示
        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        //设置在图形上添加线图例的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        xAxis.setAxisMaximum(12);
        // Labels each month with the 月 suffix, so value 3 renders as 3月. The int cast drops any
        // fractional part.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value).concat("月");
            }
        });

        //设置网格样式
        leftYAxis.setDrawGridLines(true);//左侧y轴绘制网格
        rightYaxis.setDrawGridLines(false);//右侧y轴不绘制网格
        xAxis.setDrawGridLines(false);//x轴不绘制网格格式

        leftYAxis.enableGridDashedLine(10f,10f, 0);

        //设置右侧y轴不显示
        rightYaxis.setEnabled(false);

        lineChart.setBackgroundColor(Color.WHITE);
        // This call overrides the earlier setDrawBorders(true), so no border is drawn.
        lineChart.setDrawBorders(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        legend.setEnabled(false);
    }

    /**
     * 设置线条样式
     *
     * @param lineDataSet 线条
     * @param color       颜色
     * @param mode        模式
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color,
                                 LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        // A null mode falls back to cubic Bezier. addLine always passes LINEAR, so its lines are
        // straight segments.
        if (mode == null) {
            mode = LineDataSet.Mode.CUBIC_BEZIER;
        }
        lineDataSet.setMode(mode);
        lineDataSet.setDrawValues(false);
    }

    /**
     * Highest count drawn for the current chart. It is reset in showChart, so after switching years
     * or refreshing, the y axis follows the data shown. For example, a year peaking at 12 followed
     * by one peaking at 3 gives an axis maximum of 4.
     */
    float yMax = 0;

    /**
     * Builds one of the four lines and updates the shared y maximum. Kinds 1 and 2 plot the all
     * and past counts from getSecurityCount and get points only with the Quality role. Kinds 3 and
     * 4 plot the same two counts from getSafeCount under the Safe role. Each point uses the month
     * as x. A kind whose role is missing still adds an empty data set, so kind 1 still replaces
     * the chart data without the Quality role.
     */
    private void addLine(IndexPSProblemCountModel data, int kind, String name, int color) {
        List<Entry> entries = new ArrayList<Entry>();
        List<CountModel> safeCount = data.getSafeCount();
        List<CountModel> securityCount = data.getSecurityCount();
        LoginToken loginToken = SpUtil.getInstance().getToken();

        // Every call runs both role branches and sets all four title views. Only the loop whose
        // kind matches contributes points; the other loop iterates without adding any.
        if(loginToken.getRolelsit().contains("Safe")) {

            viewChartTitleSafe.setVisibility(View.VISIBLE);
            viewChartTitleSafePass.setVisibility(View.VISIBLE);
            for(int i = 0; i < safeCount.size(); i++) {
                CountModel countModel = safeCount.get(i);
                if(3 == kind) {
                    float allCount = countModel.getAllCount();
                    if(allCount > yMax) {
                        yMax = allCount;
                    }
                    entries.add(new Entry(countModel.getMon(), allCount));
                } else if(4 == kind) {
                    float pastCount = countModel.getPastCount();
                    if(pastCount > yMax) {
                        yMax = pastCount;
                    }
                    entries.add(new Entry(countModel.getMon(), pastCount));
                }
            }
        } else {
            viewChartTitleSafe.setVisibility(View.GONE);
            viewChartTitleSafePass.setVisibility(View.GONE);
        }

        if(loginToken.getRolelsit().contains("Quality")) {
            viewChartTitleQuality.setVisibility(View.VISIBLE);
            viewChartTitleQualityPass.setVisibility(View.VISIBLE);
            for(int i = 0; i < securityCount.size(); i++) {
                CountModel countModel = securityCount.get(i);
                if(1 == kind) {
                    float allCount = countModel.getAllCount();
                    if(allCount > yMax) {
                        yMax = allCount;
                    }
                    entries.add(new Entry(countModel.getMon(), allCount));
                } else if(2 == kind) {
                    float pastCount = countModel.getPastCount();
                    if(pastCount > yMax) {
                        yMax = pastCount;
                    }
                    entries.add(new Entry(countModel.getMon(), pastCount));
                }
            }
        } else {
            viewChartTitleQuality.setVisibility(View.GONE);
            viewChartTitleQualityPass.setVisibility(View.GONE);
        }
        // Set on every call from the running maximum, so after kind 4 the axis covers all four
        // lines. Peaks of 5 for quality and 9 for safe pass give an axis maximum of 10.
        leftYAxis.setAxisMaximum(yMax + 1);
        LineDataSet lineDataSet1 = new LineDataSet(entries, name);

        initLineDataSet(lineDataSet1, color, LineDataSet.Mode.LINEAR);

        if(1 == kind) {
            LineData data1 = new LineData(lineDataSet1);
            lineChart.setData(data1);
        } else {
            lineChart.getLineData().addDataSet(lineDataSet1);
        }
        lineChart.invalidate();
    }
}
