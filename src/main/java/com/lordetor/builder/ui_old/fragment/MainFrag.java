/*
 * Builds the home screen: a looping image banner, counters for quality, safety, schedule and
 * camera figures, and a per-month line chart of quality and safety problem counts for one year.
 * Each time onVisible fires, several independent server requests start, and their callbacks fill
 * the views in whatever order they return; the saved login token is read again to set the title
 * and hide panels the user's roles do not cover. The chart year lives in curYear, and the arrows
 * change it and refetch, bounded by the last chart response kept in psCountModel. Counter taps
 * check roles again and post a SelectMainEvent carrying a kind number.
 */
package com.lordetor.builder.ui_old.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.lordetor.builder.event.SelectMainEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.MonitorNumsModel;
import com.lordetor.builder.model.ProjectModel;
import com.lordetor.builder.model.index.IndexModel;
import com.lordetor.builder.model.index.IndexPSProblemCountModel;
import com.lordetor.builder.model.index.PSProblemCount;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.monitor.MonitorsActivity;
import com.lordetor.builder.ui_v4.project.SwitchProjectActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_main)
public class MainFrag extends BaseFragment {

    @ViewInject(R.id.main_banner)
    Banner banner;
    /**
     * Drawable resource ids for the banner, one picture here; GlideImageLoader passes each Integer
     * to Glide, which loads it as a resource.
     */
    Integer[] images = {R.drawable.main_banner};
    @ViewInject(R.id.main_p_start)
    TextView txtPStart;//工期未开始
    @ViewInject(R.id.main_p_finish)
    TextView txtPFinish;//延期或未完成工期
    @ViewInject(R.id.main_q_pending)
    TextView txtQPending;//质量问题待提交
    @ViewInject(R.id.main_q_proving)
    TextView txtQProving;//质量问题待审核
    @ViewInject(R.id.main_s_pending)
    TextView txtSPending;//安全问题待提交
    @ViewInject(R.id.main_s_proving)
    TextView txtSProving;//安全问题待审核
    //视频总数
    @ViewInject(R.id.main_monitor_total)
    TextView txtMonitorTotal;
    //在线视频总数
    @ViewInject(R.id.main_monitor_online)
    TextView txtMonitorOnline;
    @ViewInject(R.id.main_chart)
    LineChart lineChart;
    //当前年份
    @ViewInject(R.id.main_year)
    TextView txtYear;
    /**
     * Axes and legend are cached by initChart so that addLine can change the left axis maximum on
     * every load.
     */
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private Legend legend;

    private LimitLine limitLine;
    private XAxis xAxis;
    /**
     * Running peak of both lines for one chart load; addLine raises it and showChart sets it back
     * to zero first.
     */
    float yMax;

    //当前年份
    private int curYear;
    /**
     * Set only by the loadProjectNums response and read there to pick the switch icon's
     * visibility.
     */
    private int projectNums = 0;//当前用户所拥有的项目数量，大于1时显示切换按钮

    @ViewInject(R.id.main_q_lay)
    View viewQ;
    @ViewInject(R.id.main_s_lay)
    View viewS;
    @ViewInject(R.id.main_p_lay)
    View viewP;
    @ViewInject(R.id.main_m_lay)
    View viewM;
    @ViewInject(R.id.main_title)
    TextView txtTitle;
    @ViewInject(R.id.main_switch)
    ImageView imgSwitch;
    @ViewInject(R.id.main_next)
    ImageView imgNext;
    @ViewInject(R.id.main_pre)
    ImageView imgPre;
    /**
     * Last chart response, or null before the first one arrives; controlPreNext shows both arrows
     * while it is null.
     */
    private IndexPSProblemCountModel psCountModel;

    /**
     * Sets up the banner and the empty chart once; no data is requested here, since all loading
     * happens in onVisible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置Banner样式
        banner.setBannerStyle(1);
        //设置Banner指示器位置
        banner.setIndicatorGravity(6);
        banner.isAutoPlay(true);
        // Auto-play moves to the next picture every 5000 ms, which is five seconds.
        banner.setDelayTime(5000);
        banner.setImages(Arrays.asList(images));
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });

        // start is called last, once the images, loader and listener are all set.
        banner.start();

        // Must run before any chart response is handled, since addLine uses the leftYAxis field
        // assigned in initChart.
        initChart();

        curYear = Calendar.getInstance().get(Calendar.YEAR);

        // curYear starts at the calendar year, and controlPreNext never offers a later year than
        // that, so the next arrow starts hidden.
        imgNext.setVisibility(View.GONE);
    }

    @Override
    protected void onVisible() {
        // The four requests run asynchronously, while loadProject and loadModule read the token at
        // once. The chart request uses curYear as it stands, so a year picked with the arrows is
        // kept when the fragment is shown again.
        super.onVisible();
        loadData();
        loadChartData();
        loadProject();
        loadMonitorData();
        loadProjectNums();
        loadModule();
    }

    /**
     * 根据角色显示或隐藏指标
     */
    private void loadModule() {
        // Each panel shows only when the token's role list contains its role: Quality for viewQ,
        // Safe for viewS, Delay for viewP, CamerasMonitor for viewM. The token is read again on
        // each call, so changed roles appear on the next visit.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.getRolelsit().contains("Quality")) {
            viewQ.setVisibility(View.VISIBLE);
        } else {
            viewQ.setVisibility(View.GONE);
        }

        if (loginToken.getRolelsit().contains("Safe")) {
            viewS.setVisibility(View.VISIBLE);
        } else {
            viewS.setVisibility(View.GONE);
        }

        if (loginToken.getRolelsit().contains("Delay")) {
            viewP.setVisibility(View.VISIBLE);
        } else {
            viewP.setVisibility(View.GONE);
        }

        if (loginToken.getRolelsit().contains("CamerasMonitor")) {
            viewM.setVisibility(View.VISIBLE);
        } else {
            viewM.setVisibility(View.GONE);
        }
    }

    private void loadProjectNums() {
        // Asks for the user's projects only to count them. A null list counts as zero, so 0 or 1
        // projects hide the switch icon and 3 show it. On failure both projectNums and the icon
        // stay as they were.
        Map<String, Object> params = new HashMap<>();
        new BuildApiCaller("/Api/Auth/Account/GetMyProjects",
                new TypeToken<ReponseModel<List<ProjectModel>>>() {
                }.getType()).call(params, new ApiCallback<List<ProjectModel>>() {
            @Override
            public void onSuccess(List<ProjectModel> data) {
                if (data == null) {
                    projectNums = 0;
                } else {
                    projectNums = data.size();
                }

                if (projectNums > 1) {
                    imgSwitch.setVisibility(View.VISIBLE);
                } else {
                    imgSwitch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * 加载视频信息
     */
    private void loadMonitorData() {
        // Fills the two camera counters with the total and online figures. Joining each number to
        // a string turns it into text, because a bare int passed to setText would be read as a
        // string resource id.
        Map<String, Object> params = new HashMap<>();
        new BuildApiCaller("/Api/Monitor/MonitorConfig/GetMonitorOnlineTotals",
                new TypeToken<ReponseModel<MonitorNumsModel>>() {
                }.getType()).call(params, new ApiCallback<MonitorNumsModel>() {
            @Override
            public void onSuccess(MonitorNumsModel data) {
                txtMonitorTotal.setText(data.getTotals() + "");
                txtMonitorOnline.setText(data.getOnlineTotals() + "");
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * 加载项目信息
     */
    private void loadProject() {
        // TextUtils.isEmpty is true for null as well as "", so a token with no project name shows
        // the fixed home title instead.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (TextUtils.isEmpty(loginToken.getProjectName())) {
            txtTitle.setText("首页");
        } else {
            txtTitle.setText(loginToken.getProjectName());
        }
    }

    private void loadData() {
        // Sends no parameters; showData reads the three nested count groups from the response.
        Map<String, Object> params = new HashMap<>();
        new BuildApiCaller("/Api/QsTrack/QsTrackController/GetIndexModel",
                new TypeToken<ReponseModel<IndexModel>>() {
                }.getType()).call(params, new ApiCallback<IndexModel>() {
            @Override
            public void onSuccess(IndexModel data) {
                showData(data);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void loadChartData() {
        Map<String, Object> params = new HashMap<>();
        // curYear is 0 only if this runs before onViewCreated has set it, and then it falls back
        // to the calendar year.
        if (curYear == 0) {//init
            curYear = Calendar.getInstance().get(Calendar.YEAR);
        }

        // The response also carries the year range that controlPreNext uses to bound the arrows.
        params.put("Year", curYear);

        new BuildApiCaller("/Api/QsTrack/QsTrackController/GetIndexPSProblemCount",
                new TypeToken<ReponseModel<IndexPSProblemCountModel>>() {
                }.getType()).call(params, new ApiCallback<IndexPSProblemCountModel>() {
            @Override
            public void onSuccess(IndexPSProblemCountModel data) {
                showChart(data);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * 切换项目
     */
    @Event(R.id.main_switch)
    private void switchProject(View v) {
        // Opens the project picker; overridePendingTransition comes right after startActivity so
        // its bottom-to-top animation applies to that transition.
        Intent intent = new Intent(getContext(), SwitchProjectActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_bottom_top, R.anim.activity_stay);
    }

    //时间切换
    @Event(R.id.main_pre)
    private void preYear(View v) {
        // The year moves first, so controlPreNext updates the arrows at once from the previous
        // response's range; showChart checks them again when the new response arrives.
        curYear--;

        controlPreNext();
        loadChartData();
    }

    /**
     * Hides the previous arrow once curYear is at or below minYear, and shows the next arrow only
     * while curYear is below both the calendar year and maxYear. Example with min 2019, max 2023,
     * calendar 2024: at 2023 only the previous arrow shows, at 2019 only the next one. INVISIBLE
     * keeps each arrow's layout space.
     */
    private void controlPreNext() {
        if (psCountModel != null) {
            LogUtil.d(curYear + ", " + psCountModel.getMinYear() + ", " + psCountModel.getMaxYear());
        }
        if (psCountModel != null) {
            if (curYear <= psCountModel.getMinYear()) {
                imgPre.setVisibility(View.INVISIBLE);
            } else {
                imgPre.setVisibility(View.VISIBLE);
            }
        } else {
            imgPre.setVisibility(View.VISIBLE);
        }

        if (psCountModel != null) {
            if (curYear < Calendar.getInstance().get(Calendar.YEAR)
                    && curYear < psCountModel.getMaxYear()) {
                imgNext.setVisibility(View.VISIBLE);
            } else {
                imgNext.setVisibility(View.INVISIBLE);
            }
        } else {
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.main_next)
    private void nextYear(View v) {
        // Mirror of preYear: move forward a year, update the arrows, then request that year's
        // chart.
        curYear++;

        controlPreNext();
        loadChartData();
    }

    /**
     * 进入监控statis
     */
    @Event(2131363328)
    private void moveToMonitorsTotal(View v) {
        // Opens MonitorsActivity with extra type 0, against 1 in moveToMonitorsOnline; without the
        // CamerasMonitor role a no-permission toast shows instead.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.getRolelsit().contains("CamerasMonitor")) {
            Intent intent = new Intent(getContext(), MonitorsActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 进入监控online
     */
    @Event(2131363326)
    private void moveToMonitorsOnline(View v) {
        // Same check as moveToMonitorsTotal, but passes type 1.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.getRolelsit().contains("CamerasMonitor")) {
            Intent intent = new Intent(getContext(), MonitorsActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 质量问题待提交
     */
    @Event(R.id.main_q_pending)
    private void qpending(View v) {
        // The role is checked again at tap time, from a fresh read of the token, as well as in
        // loadModule.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.getRolelsit().contains("Quality")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(1);
            // Posted on the default EventBus for a subscriber elsewhere; kinds 1 to 6 go in order
            // to quality pending, quality proving, safety pending, safety proving, schedule not
            // begun and schedule delayed.
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 质量问题待审核
     */
    @Event(R.id.main_q_proving)
    private void qproving(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.getRolelsit().contains("Quality")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(2);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 安全问题待提交
     */
    @Event(R.id.main_s_pending)
    private void spending(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        // Same as qpending but gated on the Safe role, posting kind 3.
        if (loginToken.getRolelsit().contains("Safe")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(3);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 安全问题待审核
     */
    @Event(R.id.main_s_proving)
    private void sproving(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        // Gated on the Safe role, posting kind 4.
        if (loginToken.getRolelsit().contains("Safe")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(4);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 工期未开始
     */
    @Event(R.id.main_p_start)
    private void pstart(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        // Gated on the Delay role, posting kind 5.
        if (loginToken.getRolelsit().contains("Delay")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(5);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * 工期延期或未完成
     */
    @Event(R.id.main_p_finish)
    private void pfinish(View v) {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        // Gated on the Delay role, posting kind 6.
        if (loginToken.getRolelsit().contains("Delay")) {
            SelectMainEvent event = new SelectMainEvent();
            event.setKind(6);
            EventBus.getDefault().post(event);
        } else {
            ToastUtil.info("暂无操作权限");
        }
    }

    /**
     * Adapts the banner's image loader to Glide; path is one of the Integer drawable ids from
     * images.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    private void showData(IndexModel model) {
        // Six counters come from three nested groups: quality problems, security problems and
        // schedule counts.
        txtQPending.setText(model.getPualityProblemModel().getPendingCount() + "");
        txtQProving.setText(model.getPualityProblemModel().getProvingCount() + "");
        txtSPending.setText(model.getSecurityProblemModel().getPendingCount() + "");
        txtSProving.setText(model.getSecurityProblemModel().getProvingCount() + "");
        txtPStart.setText(model.getPdmodelCount().getNotBegun() + "");
        txtPFinish.setText(model.getPdmodelCount().getDelayCompletion() + "");
    }

    /**
     * 显示质量安全图标
     */
    private void showChart(IndexPSProblemCountModel psCountModel) {
        // The response is stored before controlPreNext so the arrows use its year range; the label
        // shows the year the server returned, not curYear.
        this.psCountModel = psCountModel;
        txtYear.setText(this.psCountModel.getThisYear() + "年");

        controlPreNext();
        yMax = 0f;
        // Order matters here: kind 1 builds new LineData that replaces the previous year's, and
        // kind 2 appends to it. With the order swapped, the safety line would go into the old data
        // and then be replaced.
        addLine(psCountModel, 1, this.getResources().getString(R.string.main_quality), this.getResources().getColor(R.color.colorPrimary));
        addLine(psCountModel, 2, this.getResources().getString(R.string.main_safety), this.getResources().getColor(R.color.colorYellow));
    }

    /**
     * 折线图
     */
    private void initChart() {
        // Drag and touch are off, so the chart is static. X is fixed to months 1 to 12, left Y
        // starts at 0 with steps of 1 for whole counts, and the right axis, legend and description
        // are turned off.
        lineChart.setDrawGridBackground(false); //是否显示表格颜色
        lineChart.setDrawBorders(true); //是否有边框

        lineChart.setDragEnabled(false);// 是否可以拖拽
        lineChart.setTouchEnabled(false);
        lineChart.animateY(2500); //Y轴动画
        lineChart.animateX(1500); //X轴动画

        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //X轴显示位置


        xAxis.setAxisMinimum(1f);
        xAxis.setGranularity(1f);  //设置X轴间距
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f); //设置Y轴间距
        rightYaxis.setAxisMinimum(0f); //Y轴坐标

        legend = lineChart.getLegend();

        legend.setForm(Legend.LegendForm.SQUARE); //设置图例的显示样式
        legend.setTextSize(12f); //字体大小
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP); //设置图示放置的位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); //设置方向
        legend.setDrawInside(false);

        xAxis.setAxisMaximum(12f);   //X轴最大坐标
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates the axis value to a whole month before the suffix is added,
                // so 3.0 is shown as 3 with the month suffix.
                return String.valueOf((int) (value)).concat("月");
            }
        });
        xAxis.setDrawGridLines(false); //不显示X轴网格线
        rightYaxis.setDrawGridLines(false); //不显示右Y轴网格线
        leftYAxis.setDrawGridLines(true); //显示左Y轴网格线
        // Grid dashes are 10 units long with 10-unit gaps and no phase offset.
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        rightYaxis.setEnabled(false);// 不显示右Y轴
        lineChart.setBackgroundColor(Color.WHITE); //设置背景颜色
        // This later call overrides the earlier setDrawBorders(true), so no border is drawn.
        lineChart.setDrawBorders(false); //设置是否绘制边框

        //设置描述信息
        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        legend.setEnabled(false);
    }

    /**
     * 设置LineDataSet
     *
     * @param lineDataSet LineDataSet
     * @param color       int
     * @param mode        LineDataSet.Mode 绘制模式(直线或贝塞尔曲线)
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {

        // A null mode gives cubic Bezier curves; addLine passes LINEAR, so its lines are straight
        // segments. Values above points are not drawn, but the area under each line is filled.
        lineDataSet.setColor(color); //线的颜色
        lineDataSet.setCircleColor(color);  //圆点的颜色
        lineDataSet.setLineWidth(1f);  //线宽
        lineDataSet.setCircleRadius(3f);  //圆点的大小
        lineDataSet.setDrawCircleHole(false);  // 设置是否有空心
        lineDataSet.setValueTextSize(10f);  //显示X对应的Y轴的坐标大小
        lineDataSet.setDrawFilled(true);  //设置是否填充
        lineDataSet.setFormLineWidth(1f); //Form的线宽
        lineDataSet.setFormSize(15f);  //Form的大小
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
        lineDataSet.setDrawValues(false);  //是否显示坐标点的Y值
    }

    /**
     * 添加折线
     *
     * @param kind  1:质量，2：安全
     */
    private void addLine(IndexPSProblemCountModel model, int kind,
                         String title, int color) {
        // Each month becomes an Entry with x from getMon and y as that kind's count. yMax carries
        // over between the two calls, so the axis maximum set after the second line covers the
        // higher peak: quality peak 4 and safety peak 7 give 5 after the first line and 8 after
        // the second.
        List<Entry> entries = new ArrayList<>();
        List<PSProblemCount> counts = model.getPCount();
        //添加data
        for (int i = 0; i < counts.size(); i++) {
            PSProblemCount count = counts.get(i);
            if (kind == 1) {
                float y = count.getPualityProblemCount();
                if (y > yMax) {
                    yMax = y;//记录最大纵坐标，重置纵坐标
                }
                entries.add(new Entry(count.getMon(), y));
            } else {
                float y = count.getSecurityProblemCount();
                if (y > yMax) {
                    yMax = y;
                }
                entries.add(new Entry(count.getMon(), y));
            }
        }

        // yMax is reset in showChart before each load, so the Y ceiling fits the year shown. The
        // +1 keeps the top point off the upper edge (peak 4 gives a maximum of 5).
        leftYAxis.setAxisMaximum(yMax + 1f);
        //给数据赋值
        LineDataSet lineDataSet = new LineDataSet(entries, title);
        //把参数赋值到LineDataSet
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);//折线

        // Kind 1 replaces the whole chart data with just this line.
        if (1 == kind) {
            LineData lineData = new LineData(lineDataSet);
            lineChart.setData(lineData);
        } else {
            // getLineData is non-null here only because the kind 1 call has already set data on
            // the chart.
            lineChart.getLineData().addDataSet(lineDataSet);
        }
        // invalidate redraws the chart with the new data and axis maximum.
        lineChart.invalidate();
    }
}
