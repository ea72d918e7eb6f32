/*
 * Loads per-item total and completed amounts for the progress chart and draws them as a grouped
 * bar chart with two bars per work-breakdown item. onCreate configures the chart once through
 * initBarChart and then calls loadData. On success, showData sizes the chart, reverses the list
 * and splits it into two value series keyed by legend label. showBarChart turns those series into
 * grouped data sets and installs an X label formatter that indexes back into the same reversed
 * list. A null or empty response opens JinDuActivity in place of this screen.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cjt2325.cameralibrary.util.ScreenUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_xingxiang_jindu_chart)
public class JinDuChartActivity extends BaseActivity {

    /**
     * Filled from the layout by view injection; initBarChart styles it once and showBarChart later
     * gives it data and viewport settings.
     */
    @ViewInject(R.id.bar_chart)
    BarChart barChart;

    private YAxis leftAxis;             // 左边Y轴
    private YAxis rightAxis;            // 右边Y轴
    private XAxis xAxis;                // X轴
    private Legend legend;              // 图例
    private LimitLine limitLine;        // 限制线

    /**
     * Screen height in pixels, read in onCreate; showData uses it as the upper bound for the
     * chart's own height.
     */
    private int mHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left action bar button closes this screen, while the right one opens JinDuActivity
        // on top of it, so back returns to the chart.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.icon_list_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        startActivity(new Intent(getApplicationContext(), JinDuActivity.class));
                        break;
                }
            }
        });

        setTitle("形象进度");
        mHeight = ScreenUtils.getScreenHeight(getApplicationContext());

        // initBarChart must run before loadData, because the success callback reaches
        // showBarChart, which uses the xAxis field assigned here.
        initBarChart(barChart);
        loadData();
    }

    /**
     * 初始化柱状图
     * @param barChart
     */
    private void initBarChart(BarChart barChart) {
        barChart.setBackgroundColor(Color.WHITE);                   //设置背景
        barChart.setDrawGridBackground(false);                      //绘制表格背景
        barChart.setDrawBarShadow(false);                           // 是否绘制柱状背景
        barChart.setHighlightFullBarEnabled(false);                 // 是否高亮整个柱子

        barChart.setDoubleTapToZoomEnabled(true);                   // 设置双击是否可以缩放（x轴y轴同时缩放）
        barChart.setDragEnabled(true);                              //设置是否可以拖拽
        // These scale flags are later overridden by setScaleEnabled(false) in showBarChart, which
        // turns off scaling on both axes.
        barChart.setScaleXEnabled(false);                           // 设置X轴缩放能力是否启用
        barChart.setScaleYEnabled(true);                            // 设置Y轴缩放能力是否启用
        barChart.setScaleEnabled(true);                             //设置是否可以缩放(两个轴上的缩放)(默认是true)
        barChart.setDrawBorders(false);

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);  //设置右下角描述

        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 steps labels one whole unit at a time, matching one item per integer
        // x position after grouping.
        xAxis.setGranularity(1f);

        leftAxis = barChart.getAxisLeft();      // 获取左 Y 轴设置
        rightAxis = barChart.getAxisRight();    // 获取右 Y 轴设置

        xAxis.setDrawAxisLine(false);
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);

        // Only the right Y axis is drawn, with dashed grid lines of 10 px dashes and 10 px gaps.
        leftAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        rightAxis.enableGridDashedLine(10f, 10f, 0f); //虚线

        legend = barChart.getLegend();

        //修改图例样式
        legend.setForm(Legend.LegendForm.SQUARE);           //图示轮廓样式
        legend.setTextSize(11f);                            //字体大小
        legend.setXEntrySpace(5f);                          //X轴实体间距
        legend.setYEntrySpace(5f);                          //Y轴实体间距
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);        //顶部对齐
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setDrawInside(false);
    }

    /**
     * Applies the style shared by both series; only the color differs, chosen by the caller from
     * its color list.
     */
    private void initBarDataSet(BarDataSet barDataSet, int color) {
        barDataSet.setColor(color);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(15.0f);
        barDataSet.setDrawValues(true);         // 是否显示表格上的文字
        barDataSet.setValueTextSize(12f);       // 表格上文字大小
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The chart endpoint is called with no parameters.
        HashMap<String, Object> hashMap = new HashMap<>();
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Progress/ProgressLedgerChart",
                new TypeToken<ReponseModel<List<WbsModel>>>() {
                }.getType());

        apiCaller.call(hashMap, new ApiCallback<List<WbsModel>>() {
            @Override
            public void onSuccess(List<WbsModel> list) {
                // With nothing to chart, the list screen replaces this one; finish removes the
                // chart from the back stack, so back does not return to an empty chart.
                if (list == null || list.size() == 0) {
                    startActivity(new Intent(getApplicationContext(), JinDuActivity.class));
                    finish();
                } else {
                    // A separate copy is handed on, so the in-place reverse in showData does not
                    // reorder the list the callback received.
                    List<WbsModel> arrs = new ArrayList<>();
                    arrs.addAll(list);
                    showData(arrs);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
            }
        });
    }

    /**
     * 显示数据
     *
     * @param models
     */
    private void showData(List<WbsModel> models) {
        int count = models.size();
        // The height is 80 dp per item. For example, if 80 dp converts to 240 px, five items give
        // 1200 px. That height is used only while it stays below the screen height; otherwise the
        // chart fills its parent.
        int height = DeviceUtils.dipToPX(getApplication(), 80) * count;

        if (height < mHeight)
            barChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        else
            barChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Insertion order matters here: the first key added becomes the first data set and gets
        // colors.get(0), and the second gets colors.get(1).
        LinkedHashMap<String, List<Double>> data = new LinkedHashMap<>();
        final List<WbsModel> xValues = new ArrayList<>();
        final List<Double> totals = new ArrayList<>();
        final List<Double> completions = new ArrayList<>();

        List<Integer> colors = Arrays.asList(getResources().getColor(R.color.chart_amount_total),
                getResources().getColor(R.color.chart_amount_completed));

        // The list is reversed in place before the series and labels are built, so index i of each
        // series and xValues.get(i) always describe the same item.
        Collections.reverse(models);
        for (WbsModel item : models) {
            xValues.add(item);
            totals.add(item.getTotalAmount());
            completions.add(item.getCompletionAmount());
        }

        data.put("数量", totals);
        data.put("已完成量", completions);

        // A Y scale factor of 1 makes showBarChart skip its viewport stretch.
        showBarChart(xValues, data, colors, 1f);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * 显示柱状图
     *
     * @param mValue       X轴的值
     * @param lineDataList 统计数据
     * @param colourList   颜色值
     * @param showHeight   Y轴缩放倍数
     */
    public void showBarChart(final List<WbsModel> mValue, LinkedHashMap<String, List<Double>> lineDataList, List<Integer> colourList, float showHeight) {

        List<IBarDataSet> dataSets = new ArrayList<>();
        int index = 0;

        // Each map entry becomes one BarDataSet named by its key. index walks colourList in the
        // same order, so colourList needs at least as many colors as the map has entries.
        for (Map.Entry<String, List<Double>> entry : lineDataList.entrySet()) {
            String key = entry.getKey();
            List<Double> value = entry.getValue();
            List<BarEntry> barEntries = new ArrayList<>();

            for (int i = 0; i < value.size(); i++) {
                // Every series puts its i-th value at x = i; groupBars later shifts these so that
                // the bars sharing an index sit side by side.
                barEntries.add(new BarEntry(i, value.get(i).floatValue()));
            }

            BarDataSet barDataSet = new BarDataSet(barEntries, key);
            initBarDataSet(barDataSet, colourList.get(index));
            dataSets.add(barDataSet);
            index++;
        }

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis passes a float position; the cast truncates it, and abs plus modulo
                // keep the index inside the list. For example, with 4 items, 2.5 maps to index 2
                // and 5.0 maps to index 1.
                WbsModel model = mValue.get((int) Math.abs(value) % mValue.size());
                String name = model.getName();

                if (TextUtils.isEmpty(name)) name = "";
                // Names are cut to three characters and the unit is appended in parentheses, so a
                // name "基础工程" with unit "m" becomes "基础工(m)".
                if (name.length() > 3) name = name.substring(0, 3);

                String unit = model.getUnit();
                if (TextUtils.isEmpty(unit)) {
                    return name;
                } else {
                    return name + "(" + unit + ")";
                }
            }
        });

        BarData barData = new BarData(dataSets);
        // With groupBars, one group's width is groupSpace + n × (barWidth + barSpace). For two
        // series, barWidth is 0.35, and 0.3 + 2 × 0.35 gives 1.0, so each group fills exactly one
        // x unit.
        float barWidth = 0.7f / lineDataList.size();

        barData.setBarWidth(barWidth); //柱图宽度
        // Starting at x = 0 with no space between bars, group i covers the range from i to i+1.
        // That is why the axis range is set to run from 0 to mValue.size().
        barData.groupBars(0, 0.3f, 0); //柱子分组

        barChart.setData(barData);
        barChart.setExtraOffsets(0, 0, 30, 0);      // 外边距

        // At most seven groups are visible at once; the rest are reached by dragging.
        barChart.setVisibleXRangeMaximum(7.0f);
        xAxis.setAxisMinimum(0);//x轴最小值
        xAxis.setAxisMaximum(mValue.size());//x轴最大值

        // Centered labels fall mid-group at x = i + 0.5, which the formatter truncates back to
        // item i.
        xAxis.setCenterAxisLabels(true);    // 分组的时候设置此项为true可将标签显示在组中间
        barChart.setTouchEnabled(true);

        //设置滑动
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);

        // Only a factor above 1 stretches the Y axis through the viewport matrix and animates the
        // chart; showData passes exactly 1, so this block is skipped.
        if (showHeight > 1) {
            Matrix matrix = new Matrix(); //用于图形变换矩阵类,作用是坐标变换,位移、缩放和旋转
            matrix.postScale(1f, showHeight); //缩放Y轴 增加高度
            barChart.getViewPortHandler().refresh(matrix, barChart, false);
            barChart.animateX(1000);
        }

        barChart.invalidate();
        // getEntryCount counts the entries of both series, twice the number of items. That lies
        // past the axis maximum, so the view settles at the right end, where the last groups hold
        // the first items of the response.
        barChart.moveViewTo(barData.getEntryCount(), 0, YAxis.AxisDependency.LEFT);
    }
}
