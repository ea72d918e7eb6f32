/*
 * Hosts the project-team browser: a breadcrumb bar, a search box and a container in which a child
 * list fragment is swapped. onViewCreated places the root list. Typing a non-empty key replaces it
 * with a search list, and the first search of a session is pushed onto the activity back stack, so
 * clearing the key pops back to the browse list. isFirstSearch records whether that entry is on
 * the stack. EventBus events rebuild the container on a project change or when search data
 * arrives. Pull-to-refresh reloads message and team data through ServerDataUtil.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.sererdata.ProjectTeamSearchDataEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.projecteam.ProjectTeamListFrag;
import com.lordetor.builder.ui_v4.qrcode.ScanActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_project_team)
public class ProjectTeamFrag extends BaseFragment {
    @ViewInject(R.id.frag_p_t_crumb)
    CrumbView crumbView;

    @ViewInject(R.id.frag_p_t_container)
    View viewContainer;

    @ViewInject(R.id.frag_p_t_scroll)
    NestedScrollView scrollView;

    @ViewInject(R.id.frag_p_t_sep)
    View viewSep;

    @ViewInject(R.id.frag_p_t_search)
    EditText edtKey;

    @ViewInject(R.id.frag_p_t_search_clear)
    ImageView imgClear;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    //projectTeamList
    FragmentTransaction ft;
    private Timer timer;//10秒更新一次协同待办

    /**
     * Created once so the same instance can be removed and re-added around programmatic setText
     * calls.
     */
    private TextWatcher textWatcher;

    /**
     * Trimmed search text, so input made only of spaces counts as empty and acts like a clear.
     */
    private String key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                key = s.toString().trim();
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }

    private void initTimer() {
        Log.e(ProjectTeamFrag.class.getSimpleName(), "initTimer");
        // The null check prevents a second timer. The first load runs at once and then every 10
        // 000 ms on the Timer's own background thread, not the main thread.
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ServerDataUtil.loadProjectTeamData(getContext());
                }
            };
            timer.schedule(task, 0, 1000 * 10);
        }
    }

    private void stopTimer() {
        Log.e(ProjectTeamFrag.class.getSimpleName(), "stopTimer");
        if (timer != null) {
            timer.cancel();
            // Cancelling drops all pending runs, and nulling the field lets initTimer create a new
            // timer later.
            timer = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void doChangeProject() {
        //清空第二层的fragment
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // popBackStack is asynchronous, so getBackStackEntryCount does not drop during the loop
        // and one pop is queued per existing entry.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_p_t_container,
                ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), "", new ArrayList<>()));
        ft.commitAllowingStateLoss();
        //切换面包屑的根路径(根据当前token)
        LoginToken t = SpUtil.getInstance().getToken();
        crumbView.setRootTitle(t.getProjectName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {
        doChangeProject();
    }

    /**
     * Stays true until a non-empty key is committed with addToBackStack, and is reset whenever the
     * search is cleared. This way each search session adds one back-stack entry, which doClear
     * later pops.
     */
    boolean isFirstSearch = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTeamSearchDataEvent(ProjectTeamSearchDataEvent event) {
        // The watcher is detached around setText("") so clearing the box does not call search().
        // With isFirstSearch false, search() would run doClear and pop a back-stack entry.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        isFirstSearch = true;
        edtKey.addTextChangedListener(textWatcher);
        imgClear.setVisibility(View.GONE);
        // The keyboard is hidden and the crumbs are shown after a 200 ms delay instead of
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hintKeyBoard(getContext());
                crumbView.setVisibility(View.VISIBLE);
            }
        }, 200);
        //清空第二层的fragment
        FragmentManager manager = getActivity().getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
        viewContainer.setVisibility(View.VISIBLE);
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Rebuilds the root list with the breadcrumb trail carried by the event.
        ft.replace(R.id.frag_p_t_container,
                ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), "", event.getCrumbs()));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //根据token中取工地名称
        LoginToken t = SpUtil.getInstance().getToken();
        crumbView.setActivity(getActivity(), t.getProjectName(), R.drawable.icon_crumb_home,
                R.layout.item_crumb, R.color.colorCrumbLight,
                R.color.colorCrumbGray, null);
        //根目录
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_p_t_container,
                ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), "", new ArrayList<>()));
        ft.commitAllowingStateLoss();

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The separator appears only while the content is scrolled away from the top.
                viewSep.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });

        edtKey.addTextChangedListener(textWatcher);

        //刷新数据
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新首页信息
                ServerDataUtil.loadMsgData(getContext());
                // The spinner is turned off at once. Neither load is awaited.
                mSwipeRefreshLayout.setRefreshing(false);
                ServerDataUtil.loadProjectTeamData(getContext());
            }
        });
    }

    @Event(R.id.frag_p_t_search_clear)
    private void clear(View view) {
        imgClear.setVisibility(View.GONE);
        // The text is captured before clearing because doClear should run only if a search was
        // active, that is, when there is an entry to pop.
        String s = edtKey.getText().toString();
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        edtKey.addTextChangedListener(textWatcher);
        isFirstSearch = true;
        if (!TextUtils.isEmpty(s)) {
            doClear();
        }
    }

    private void doClear() {
        isFirstSearch = true;
        imgClear.setVisibility(View.GONE);
        // Pops the entry pushed by the first search, which restores the browse list underneath.
        getActivity().getSupportFragmentManager().popBackStack();
        viewContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                crumbView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Example trace: typing "a" replaces the list, pushes it and sets the flag to false. Typing
     * "ab" replaces the list without pushing. Deleting back to "" runs doClear, which pops to the
     * root list. An empty key while isFirstSearch is true does nothing.
     */
    private void search() {
        if (TextUtils.isEmpty(key)) {
            if (!isFirstSearch) {
                doClear();
            }
        } else {
            imgClear.setVisibility(View.VISIBLE);
            viewContainer.setVisibility(View.VISIBLE);
            crumbView.setVisibility(View.GONE);
            ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_p_t_container,
                    ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), key, new ArrayList<>()));
            if (isFirstSearch) {
                ft.addToBackStack(null);
                isFirstSearch = false;
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Event(R.id.frag_p_t_scan)
    private void scan(View view) {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
    }
}
