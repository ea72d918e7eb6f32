/*
 * Shows the configured monitoring devices as a grouped list, loaded from the server in one large
 * page and refreshable by swiping down. onCreate reads the intent extras, builds the adapter and
 * then loads, and every load replaces the adapter's data. A tap on a device arrives as a
 * MonitorClickEvent over EventBus, which is registered in onCreate and unregistered in onDestroy.
 * The handler opens MonitorActivity with only the online devices and the index of the tapped one.
 */
package com.lordetor.builder.ui_v4.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.MonitorGroupAdapter;
import com.lordetor.builder.event.MonitorClickEvent;
import com.lordetor.builder.model.monitor.MonitorDataModel;
import com.lordetor.builder.model.monitor.MonitorGroupItemModel;
import com.lordetor.builder.model.monitor.MonitorGroupModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已配置设备
 */
@ContentView(R.layout.act_monitors)
public class MonitorsActivity extends BaseActivity {

    @ViewInject(R.id.act_monitors_list)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private List<MonitorGroupModel> mData;

    /**
     * Read from the "isMonitor" extra, default false, and used only by being handed to
     * MonitorGroupAdapter.
     */
    private boolean isMonitor;

    /**
     * Read from the "type" extra, default 0, and sent as QueryType on every load, both the first
     * one and each swipe refresh.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        isMonitor = getIntent().getBooleanExtra("isMonitor", false);
        type = getIntent().getIntExtra("type", 0);

        // The left action-bar button closes the screen and the right one opens
        // MonitorDescriptionActivity.
        setCustomActionBarText(R.drawable.header_icon_back_white, "配置说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                } else if (v.getId() == R.id.view_actionbar_right) {
                    startActivity(new Intent(MonitorsActivity.this, MonitorDescriptionActivity.class));
                }
            }
        });

        setTitle("监控中心");

        // The adapter must exist before loadData runs, because both load callbacks write into it.
        initAdapter();

        loadData();

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Delivered on the main thread because the handler reads adapter data and starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorClickEvent(MonitorClickEvent event) {

        MonitorGroupItemModel model = event.getItemModel();

        List<MonitorGroupItemModel> filterData = new ArrayList<>();

        // Flattens all groups, skips null or empty ones, and keeps only items whose isOnline is
        // nonzero; groups [A online, B offline] and [C online] give [A, C].
        for (MonitorGroupModel groupModel : adapter.getData()) {
            if (groupModel.getGroup() != null && groupModel.getGroup().size() > 0) {
                for (MonitorGroupItemModel item : groupModel.getGroup()) {
                    if (item.getIsOnline() != 0) {
                        filterData.add(item);
                    }
                }
            }
        }

        // Stays 0 if the tapped item is not among the online items, so the viewer then opens at
        // the first online device.
        int curPositon = 0;

        for (int i = 0; i < filterData.size(); i++) {
            MonitorGroupItemModel itm = filterData.get(i);
            // Matches by id; TextUtils.equals also counts two null ids as equal.
            if (TextUtils.equals(model.getId(), itm.getId())) {
                curPositon = i;
                break;
            }
        }

        MonitorActivity.start(MonitorsActivity.this, filterData, curPositon);
    }

    private MonitorGroupAdapter adapter;

    private void initAdapter() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorGroupAdapter(R.layout.item_monitor_group, mData, isMonitor);
        mRecyclerView.setAdapter(adapter);
    }


    private void loadData() {
        // A swipe refresh already shows its own spinner, so the progress dialog appears only for
        // loads not started by a swipe.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            showPgDialog("加载中...");
        }

        Map<String, Object> map = new HashMap<>();
        // Page 1 with a page size of 9999 asks for all configurations in a single response.
        map.put("CurrentPage", 1);
        map.put("PageSize", 9999);
        map.put("QueryType", type);

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/MonitorRestructure/GetMonitorConfigListByGroup", (new TypeToken<ReponseModel<MonitorDataModel>>() {
        }.getType()));
        apiCaller.call(map, new ApiCallback<MonitorDataModel>() {
            @Override
            public void onSuccess(MonitorDataModel data) {
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);

                // The empty view is set on every success and is shown when the returned rows are
                // empty.
                adapter.setEmptyView(R.layout.empty_view_monitors, (ViewGroup) mRecyclerView.getParent());

                // Replaces the list instead of appending to it, so a refresh never duplicates
                // groups.
                adapter.setNewData(data.getRows());

            }

            @Override
            public void onFailure(String message) {
                dismissPgDialog();
                // Both callbacks stop the dialog and the swipe spinner, so a failed refresh does
                // not leave the spinner running.
                mSwipeRefreshLayout.setRefreshing(false);
                super.onFailure(message);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching an activity that has been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
