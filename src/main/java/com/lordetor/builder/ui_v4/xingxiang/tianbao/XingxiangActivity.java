/*
 * Lists the progress reports stored in the local database, newest ReportTime first, and sends each
 * tap to either the filling screen or the detail screen depending on the report's status. The list
 * is reloaded from the database on every resume and whenever a ProgressDataEvent arrives on the
 * main thread. Pull-to-refresh only calls ServerDataUtil.loadProgressData, so the visible rows
 * change once such an event is received. The add button opens the WBS picker when any
 * ProgressWbsModel row exists locally, otherwise the WBS creation screen. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.tianbao.XingxiangAdapter;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.event.sererdata.ProgressDataEvent;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 形象进度列表Activity
 */
@ContentView(R.layout.act_xingxiang)
public class XingxiangActivity extends BaseActivity {

    @ViewInject(R.id.act_xingxiang_list)
    RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created once in initAdapter, which onCreate runs before the first onResume, so loadData
     * always has an adapter whose whole data set it replaces.
     */
    private XingxiangAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single listener serves both action-bar icons and tells them apart by view id: the left
        // one closes the screen, the right one opens the add flow.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        showPopAddMenu();
                        break;
                }
            }
        });
        setTitle("形象进度填报");
        initAdapter();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than waiting for the download; the list
                // itself only changes when onProgressData reloads from the database.
                mSwipeRefreshLayout.setRefreshing(false);
                ServerDataUtil.loadProgressData(getApplicationContext());
            }
        });
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here stops EventBus from holding the destroyed activity and delivering events
     * to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //必须要反注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from another screen always shows the
        // current database contents.
        loadData();
    }

    /**
     * 接受服务器返回的进度数据，刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressData(ProgressDataEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread, so the adapter can be updated directly.
        loadData();
    }

    /**
     * Builds a vertical list with the bg_sep drawable as divider and an initially empty adapter; a
     * tap passes the clicked row to move.
     */
    private void initAdapter() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new XingxiangAdapter(new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> move(mAdapter.getItem(position)));
    }

    private void doDelete(ProgressListModel model) {
        showPgDialog("删除中...");
        List<String> ids = new ArrayList<>();
        ids.add(model.getId());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Id", ids);
    }

    /**
     * Status "0" opens the filling screen for the report id. Any other status, including null
     * (TextUtils.equals is null-tolerant), opens XingxiangDetailActivity with the id under the
     * "pid" extra, which that screen reads back.
     */
    private void move(ProgressListModel model) {
        if (TextUtils.equals("0", model.getStatus())) {
            TianbaoActivity.open(this, model.getId());
        } else {
            Intent intent = new Intent(getApplicationContext(), XingxiangDetailActivity.class);
            intent.putExtra("pid", model.getId());
            startActivity(intent);
        }
    }

    private void showPopAddMenu() {
        try {
            // findFirst without a filter only tests whether any WBS row exists locally. If reading
            // the database throws, the error is printed and no screen opens.
            ProgressWbsModel model = JztApplication.getApplication().getDB().selector(ProgressWbsModel.class).findFirst();
            if (model != null) {
                startActivity(new Intent(getApplicationContext(), WbsActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), CreateWbsActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        DbManager db = JztApplication.getApplication().getDB();
        try {
            // Passing true to orderBy sorts ReportTime descending. If the query throws, the
            // exception is swallowed and the rows already shown stay in place.
            List<ProgressListModel> list = db.selector(ProgressListModel.class).orderBy("ReportTime", true).findAll();
            mAdapter.setNewData(list);
        } catch (Exception e) {
        }
    }

    /**
     * Raw screen coordinates of the most recent touch-down anywhere in this window.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs before any child view sees the event, and every event is still forwarded to
        // super, so normal touch handling is unchanged; only ACTION_DOWN updates mPoint.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }

        return super.dispatchTouchEvent(event);
    }

}
