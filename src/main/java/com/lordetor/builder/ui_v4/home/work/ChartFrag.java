/*
 * Draws a line chart of monthly counts for one year, fetched from the server for the year held in
 * curYear. initChart configures the axes once when the view is created. Each load (on becoming
 * visible, on a LoadChartEvent, or after the previous/next arrows) posts the year and hands the
 * response to showChart. showChart stores the model, updates the year label and arrow visibility,
 * then builds four series through addLine in a fixed order. The yMax field is shared by those four
 * calls to size the left axis.
 */
package com.lordetor.builder.ui_v4.home.work;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lordetor.builder.event.LoadChartEvent;
import com.lordetor.builder.model.index.CountModel;
import com.lordetor.builder.model.index.IndexPSProblemCountModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_work_chart)
public class ChartFrag extends BaseFragment {
    /**
     * Running maximum of every y value added by addLine. It is a field, so it carries over between
     * the series of one load and is reset at the start of each load; it drives the left axis maximum.
     */
    float yMax;
    @ViewInject(R.id.main_chart)
    LineChart lineChart;
    /**
     * 图例
     */
    private Legend legend;
    /**
     * 左侧的Y轴
     */
    private YAxis leftYAxis;
    /**
     * 右侧的Y轴
     */
    private YAxis rightYaxis;
    /**
     * x轴
     */
    private XAxis xAxis;
    /**
     * 图层额外的数据显示
     */
    private LimitLine llXAxis;
    @ViewInject(R.id.main_pre)
    ImageView imgPre;
    @ViewInject(R.id.main_next)
    ImageView imgNext;

    @ViewInject(R.id.main_year)
    TextView txtYear;
    /**
     * Zero means no year chosen yet; loadChartData replaces it with the current calendar year on
     * the first load.
     */
    private int curYear;

    /**
     * Last server response, null until the first successful load. While it is null, controlPreNext
     * shows both arrows because no year bounds are known.
     */
    private IndexPSProblemCountModel psCountModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Axes, legend and formatter are set here once, before any data arrives, so addLine can
        // rely on leftYAxis being assigned.
        initChart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy, so events reach the fragment for
        // its whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadChart(LoadChartEvent event) {
        // Reloads the year currently in curYear; the event's content is not read.
        loadChartData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Every time the fragment becomes visible the chart is fetched again for the same curYear.
        loadChartData();
    }

    @Event(R.id.main_pre)
    private void preYear(View v) {
        // Arrow visibility is recomputed right away with the bounds of the previously loaded
        // model, then again in showChart once the new year's data arrives.
        curYear-=1;
        controlPreNext();
        loadChartData();
    }

    private void loadChartData() {
        Map<String, Object> map = new HashMap<>();
        // Lazy default, so the first load of any kind uses the current calendar year.
        if(curYear==0){
            curYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        map.put("Year", curYear);

        BuildApiCaller caller = new BuildApiCaller("/Api/Safe/HiddenDangerMobile/GetIndexPSlineChart", new TypeToken<ReponseModel<IndexPSProblemCountModel>>() {
        }.getType());
        // Only success updates the chart; on failure the base callback runs and the old chart
        // stays on screen.
        caller.call(map, new ApiCallback<IndexPSProblemCountModel>() {
            @Override
            public void onSuccess(IndexPSProblemCountModel model) {
                showChart(model);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void controlPreNext(){
        if(psCountModel!=null){
            LogUtil.d(curYear+", "+this.psCountModel.getMinYear()+", "+this.psCountModel.getMaxYear());
        }

        if(psCountModel!=null){
            // The previous arrow hides at or below the server's minimum year. For example, with
            // minYear 2019, stepping back to 2019 hides it.
            if(curYear<=psCountModel.getMinYear()){
                imgPre.setVisibility(View.INVISIBLE);
            }else{
                imgPre.setVisibility(View.VISIBLE);
            }
        }else{
            imgPre.setVisibility(View.VISIBLE);
        }
        if(psCountModel!=null){
            // Next is shown only while curYear is below both the current calendar year and the
            // server's maxYear. For example, with now and maxYear both 2024, curYear 2023 shows it
            // and 2024 hides it.
            if(curYear<Calendar.getInstance().get(Calendar.YEAR)&&curYear<psCountModel.getMaxYear()){
                imgNext.setVisibility(View.VISIBLE);
            }else{
                imgNext.setVisibility(View.INVISIBLE);
            }
        }else{
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.main_next)
    private void nextYear(View v) {
        curYear+=1;
        controlPreNext();
        loadChartData();
    }

    private void showChart(IndexPSProblemCountModel psCountModel) {
        this.psCountModel = psCountModel;
        // The label shows the year reported by the server, not curYear itself.
        txtYear.setText(this.psCountModel.getThisYear() + "年");
        controlPreNext();

        // The order is required. Type 1 creates a new LineData that replaces the chart's data;
        // types 2 to 4 append to it.
        yMax = 0;
        addLine(psCountModel,1, getResources().getString(R.string.main_quality), getResources().getColor(R.color.chart_line_quality));
        addLine(psCountModel,2, getResources().getString(R.string.main_quality_pass), getResources().getColor(R.color.chart_line_quality_pass));
        addLine(psCountModel,3, getResources().getString(R.string.main_safety), getResources().getColor(R.color.chart_line_safe));
        addLine(psCountModel,4, getResources().getString(R.string.main_safety_pass), getResources().getColor(R.color.chart_line_safe_pass));
    }


    private void initChart() {

        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(true);
        lineChart.setDragEnabled(false);
        //设置禁止手势操作
        lineChart.setTouchEnabled(false);
        //动画事件
        lineChart.animateY(2500);
        lineChart.animateX(1500);
        //x轴的样式
        xAxis = lineChart.getXAxis();
        //左侧方向的Y轴
        leftYAxis = lineChart.getAxisLeft();
        //右侧方向的Y轴
        rightYaxis = lineChart.getAxisRight();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The X axis is pinned to months 1 to 12 (maximum set below), stepping by one month.
        xAxis.setAxisMinimum(1);
        // 设置X轴方向上的最小刻度间隔，这里设置为 1个月
        xAxis.setGranularity(1);
        // Counts start at zero. Granularity 1 keeps the left axis labels on whole numbers.
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setGranularity(1);
        rightYaxis.setAxisMinimum(0);
        //图例
        legend = lineChart.getLegend();
        //设置标示legend显示的形状
        legend.setForm(Legend.LegendForm.SQUARE);
        //大小
        legend.setTextSize(12f);
        //显示位置的垂直方向
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        //显示位置的水平方向
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        xAxis.setAxisMaximum(12f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the axis value and appends the month suffix, for example 3.0 becomes
                // "3月".
                return String.valueOf((int) value).concat("月");
            }
        });
        xAxis.setDrawGridLines(false);
        rightYaxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        // Only the left Y axis is drawn; the right axis only gets a zero minimum.
        rightYaxis.setEnabled(false);

        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.setDrawBorders(false);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);
        legend.setEnabled(false);

    }

    /**
     * 初始化线条样式
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        //设置折线图填充
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);

        // A null mode falls back to a cubic curve; addLine always passes LINEAR, so its lines are
        // straight.
        if (mode == null) {
            //设置曲线展示为圆滑曲线
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            //使用指定的线条模式
            lineDataSet.setMode(mode);
        }
        // Point values are not labelled; only the line, circles and fill are drawn.
        lineDataSet.setDrawValues(false);
    }

    /**
     * Maps type to data: 1 and 2 read all and past counts from securityCount, and 3 and 4 read all
     * and past counts from safeCount. Each entry's x value is the record's month.
     */
    private void addLine(IndexPSProblemCountModel psCountModel,int type, String title, int color) {
        List<Entry> values = new ArrayList<>();
        List<CountModel> safeCount = psCountModel.getSafeCount();
        List<CountModel> securityCount = psCountModel.getSecurityCount();
        SpUtil.getInstance().getToken();


        // Only types 3 and 4 add entries in this loop; for types 1 and 2 it iterates without
        // effect.
        for (int i = 0; i < safeCount.size(); i++) {
            CountModel countModel = safeCount.get(i);
            if(3==type){
                float y = countModel.getAllCount();
                if(y>yMax){
                    yMax = y;
                }
                values.add(new Entry(countModel.getMon(), y));
            }else if(4==type){
                float y = countModel.getPastCount();
                if(y>yMax){
                    yMax = y;
                }
                values.add(new Entry(countModel.getMon(), y));
            }
        }

        for (int i = 0; i < securityCount.size(); i++) {
            CountModel countModel = securityCount.get(i);
            if(1==type){
                float y = countModel.getAllCount();
                if(y>yMax){
                    yMax = y;
                }
                values.add(new Entry(countModel.getMon(), y));
            }else if(2==type){
                float y = countModel.getPastCount();
                if(y>yMax){
                    yMax = y;
                }
                values.add(new Entry(countModel.getMon(), y));
            }
        }
        // One unit of headroom above the tallest point so far. For example, a maximum of 7 sets
        // the axis to 8.
        leftYAxis.setAxisMaximum(yMax+1);

        //将数据插入
        LineDataSet lineDataSet = new LineDataSet(values, title);
        //一个LineDataSet就是一条线
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        //将曲线添加到图中
        if(1==type) {
            // Replacing the data here drops the lines of any previously shown year.
            lineChart.setData(new LineData(lineDataSet));
        }else{
            // getLineData is only non-null after a type 1 call has set data, which is why
            // showChart adds type 1 first.
            lineChart.getLineData().addDataSet(lineDataSet);
        }

        // Redraws after every series, so the chart refreshes four times per load.
        lineChart.invalidate();
    }

}
