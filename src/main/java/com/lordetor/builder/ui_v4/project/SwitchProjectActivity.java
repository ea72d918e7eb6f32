/*
 * Lists the user's enterprises and projects and switches the app's current project. onResume and
 * swipe-to-refresh fetch the list into the shared projects list that the adapter draws. Tapping a
 * row either closes the screen (if it is already the current "gpid" project) or sends the choice
 * to the server, stores the returned LoginToken and starts ServerDataUtil.loadServerData. The
 * screen then counts LoadSuccess events on EventBus and, at four, posts ChangeProjectEvent and
 * closes. The action bar's add button opens a floating menu at the last touch point recorded by
 * dispatchTouchEvent.
 */
package com.lordetor.builder.ui_v4.project;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.project.ProjectSwitchAdapter;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.LoadSuccess;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.enterprise.CreateEnterpriseActivity;
import com.lordetor.builder.ui_v4.enterprise.JoinEnterpriseActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.CollectionsUtil;
import com.lordetor.common.utils.JWTUtils;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.zj.singclick.SingleClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_select_project)
public class SwitchProjectActivity extends BaseActivity {

    /**
     * Same list instance handed to the adapter in initAdapter, so it is only changed in place
     * (clear/addAll); replacing it would leave the adapter drawing the old list.
     */
    private List<ProjectItemModel> projects;
    private ProjectSwitchAdapter adapter;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, set in dispatchTouchEvent and used to place
     * the FloatMenu.
     */
    private Point mPoint = new Point();

    @ViewInject(R.id.act_projects_list)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The one listener serves both action bar buttons and tells them apart by view id: left
        // closes the screen, right opens the create/join menu.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_add, new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        showMenus();
                        break;
                }
            }
        });

        setTitle("切换项目");
        projects = new ArrayList<>();

        initAdapter();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        // A pull-down reloads the list through the same path that onResume uses.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProjects();
            }
        });

        // Registered here and unregistered in onDestroy, so onLoadSuccess only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /* 用来计算返回的项目 */
    private int numLoadSuccess;

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onLoadSuccess(LoadSuccess loadSuccess) {
        // Reset to 0 in doAfterSelect just before the data reload starts, so the count covers
        // LoadSuccess events received after that reset.
        numLoadSuccess = numLoadSuccess + 1;
        Log.e("onLoadSuccess", numLoadSuccess + "");
        // numLoadSuccess = 4,接收到4个请求成功之后发送项目切换事件
        if (numLoadSuccess >= 4) {
            EventBus.getDefault().post(new ChangeProjectEvent());
            finish();
        }
    }

    /***
     * 创建项目或企业
     **/
    final void showMenus() {
        FloatMenu menu = new FloatMenu(this);

        List<MenuItem> items = new ArrayList<>();
        // Ids 4 and 5 are matched in the click listener below: 4 opens CreateProjectActivity, 5
        // opens JoinProjectActivity.
        items.add(new MenuItem().setId(4).setItem("创建项目"));
        items.add(new MenuItem().setId(5).setItem("加入项目"));
        menu.items(items);
        if (items.size() > 0) {
            menu.show(mPoint);
        }
        // Each id is tested in its own if, so one click starts at most the one screen whose id
        // matches.
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    startActivity(new Intent(getApplicationContext(), CreateEnterpriseActivity.class));
                }
                if (item.getId() == 2) {
                    startActivity(new Intent(getApplicationContext(), JoinEnterpriseActivity.class));
                }
                if (item.getId() == 3) {
                    Intent intent = new Intent(getApplicationContext(), CreateProjectActivity.class);
                    startActivity(intent);
                }
                if (item.getId() == 4) {
                    Intent intent = new Intent(getApplicationContext(), CreateProjectActivity.class);
                    startActivity(intent);
                }
                if (item.getId() == 5) {
                    Intent intent = new Intent(getApplicationContext(), JoinProjectActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initAdapter() {
        // A vertical divider drawn with bg_sep is placed between rows.
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ProjectSwitchAdapter(R.layout.item_project_switch, projects);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared projects list, which is the adapter's data, so the
                // row and the model match.
                ProjectItemModel item = projects.get(position);
                //点击当前已选中的项目时直接关闭页面
                if (projects.get(position).getSystemPrjId().equals(TokenUtil.getKey("gpid"))) {
                    finish();
                } else {
                    selectProject(projects.get(position));
                }
            }
        });
        // Only the item_project_null child reacts: it opens CreateProjectActivity with an
        // EnterpriseItemModel carrying just the row's enterprise id, passed as JSON in the "item"
        // extra.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_project_null) {
                    ProjectItemModel item = projects.get(position);
                    EnterpriseItemModel model = new EnterpriseItemModel();
                    model.setId(item.getEnterpriseId());
                    Intent intent = new Intent(getApplicationContext(), CreateProjectActivity.class);
                    intent.putExtra("item", new Gson().toJson(model));
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void selectProject(final ProjectItemModel model) {
        // Header rows are not projects and start no request.
        if (model.isHeader) return;
        Map<String, Object> map = new HashMap<>();
        // TargetId is the project's system id and Type is sent as "1" to the switch endpoint,
        // which answers with a LoginToken.
        map.put("TargetId", model.getSystemPrjId());
        map.put("Type", "1");
        showPgDialog("切换项目中，请耐心等候...");
        new BuildApiCaller("/Api/BaseInfo/ProjectInfoMobile/SetAppCurrentProjectOrEnterprise", new TypeToken<ReponseModel<LoginToken>>() {
        }.getType()).call(map, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                doAfterSelect(data, model);
            }

            @Override
            public void onFailure(String message) {
                // On failure the dialog is closed here and the base callback receives the message;
                // the screen stays open with the list unchanged.
                dismissPgDialog();
                super.onFailure(message);
            }
        });
    }

    private void doAfterSelect(LoginToken data, ProjectItemModel model) {
        // A null LoginToken leaves the stored user and the counter untouched.
        if (!model.isHeader && data != null) {
            numLoadSuccess = 0;
            // This local list shadows the field, so the rows on screen are not reordered; only the
            // list returned by data.getProjects() is passed to swap1.
            List<ProjectItemModel> projects = data.getProjects();
            // 项目排序
            for (int i = 0; i < projects.size(); i++) {
                // TextUtils.equals also treats two null ids as equal; the loop calls swap1 with
                // the first matching index and 0, then stops.
                if (TextUtils.equals(projects.get(i).getId(), model.getId())) {
                    CollectionsUtil.swap1(projects, i, 0);
                    break;
                }
            }
            // The whole LoginToken is saved as JSON under "user" before the reload starts.
            SpUtil.getInstance().saveString("user", new Gson().toJson(data));
            // 切换项目后重新加载数据
            ServerDataUtil.loadServerData(getApplicationContext());
        }
    }

    // 推送
    private void registerPush() {

        // Builds the push alias from the token: the JWT is decoded, its "guid" claim read and
        // hyphens removed, e.g. "ab-12-cd" becomes "ab12cd". Any exception, such as a missing
        // claim, is caught and the method returns with nothing further done.
        LoginToken user = SpUtil.getInstance().getToken();

        try {
            String decoded = JWTUtils.decoded(user.getToken());
            JSONObject json = new JSONObject(decoded);
            String guid = json.getString("guid");
            String userId = guid.replaceAll("-", "");
            JPushInterface.setAlias(this, 0, userId);
            // Push is resumed only if it was stopped, after the alias is set.
            if (JPushInterface.isPushStopped(this)) {
                JPushInterface.resumePush(this);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, so moves and ups keep the coordinates of the press
        // that began the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        // Posted for every dispatched event, carrying the same mPoint instance each time.
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path, including item clicks and the fourth LoadSuccess, so each exit
        // uses the same slide-down animation.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_bottom);
    }

    private void loadProjects() {
        showPgDialog("正在加载，请等待...");
        // The list is cleared before the request; the adapter is notified on success and on
        // failure, so no old row stays drawn over an empty list.
        projects.clear();
        HashMap<String, Object> map = new HashMap<>();
        new BuildApiCaller("/Api/BaseInfo/ProjectInfo/GetUserEnterpriseAndProjects"
                , new TypeToken<ReponseModel<List<ProjectItemModel>>>() {
        }.getType()).call(map, new ApiCallback<List<ProjectItemModel>>() {
            @Override
            public void onSuccess(List<ProjectItemModel> data) {
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result leaves the list empty; the adapter is still notified.
                if (data != null) {
                    projects.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                dismissPgDialog();
                super.onFailure(message);
                // The refresh spinner is stopped on both outcomes, so a failed pull does not leave
                // it spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list on first show and whenever the screen returns to the
        // foreground, e.g. after CreateProjectActivity or JoinProjectActivity closes.
        loadProjects();
    }
}
