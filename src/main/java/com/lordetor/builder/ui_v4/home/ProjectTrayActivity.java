/*
 * Hosts a project-team list screen with a crumb bar and a search box, and always shows one
 * ProjectTeamListFrag in the container. The opener passes the selected items as a JSON extra, and
 * these seed the first list fragment. Each keystroke replaces the fragment with one filtered by
 * the keyword. Only the first replacement of a search goes on the back stack, so a single pop
 * returns to the browsing list. A ProjectTeamSearchDataEvent clears the search, empties the back
 * stack and rebuilds the list from the event's crumbs. The EventBus registration made in onCreate
 * is removed in onDestroy.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.event.sererdata.ProjectTeamSearchDataEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.ui_v4.projecteam.ProjectTeamInviteNewActivity;
import com.lordetor.builder.ui_v4.projecteam.ProjectTeamListFrag;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.view.CrumbView;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_project_team)
public class ProjectTrayActivity extends BaseActivity {

    @ViewInject(R.id.frag_p_t_container)
    View viewContainer;
    @ViewInject(R.id.frag_p_t_crumb)
    CrumbView crumbView;

    @ViewInject(R.id.frag_p_t_search_clear)
    ImageView imgClear;
    @ViewInject(R.id.frag_p_t_search)
    EditText edtKey;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the latest fragment transaction; a fresh one is begun before every replace because a
     * committed transaction cannot be committed again.
     */
    FragmentTransaction ft;
    /**
     * When true, the search box gets focus and the soft keyboard shortly after start.
     */
    private boolean isSearch;
    /**
     * Decoded from the intent's JSON extra in onCreate and handed to the first list fragment.
     */
    private List<ProjectTeamItemModel> chooseList = new ArrayList<>();
    /**
     * Trimmed search text, set on every change just before search() reads it.
     */
    private String key;


    /**
     * The list travels as a JSON string; onCreate rebuilds it with a TypeToken for
     * List<ProjectTeamItemModel> so the generic element type is kept.
     */
    public static void start(Context mContext, List<ProjectTeamItemModel> chooseList, boolean isSearch) {
        Intent intent = new Intent(mContext, ProjectTrayActivity.class);
        intent.putExtra("chooseList", new Gson().toJson(chooseList));
        intent.putExtra("isSearch", isSearch);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setAsBack();
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        String souce = getIntent().getStringExtra("chooseList");
        chooseList = new Gson().fromJson(souce, new TypeToken<List<ProjectTeamItemModel>>() {
        }.getType());
        // Only onTextChanged reacts, so every insertion or deletion runs a search with the current
        // trimmed text.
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
        //设置标题
        LoginToken loginInfo = SpUtil.getInstance().getToken();
        setTitle(loginInfo.getProjectName());

        crumbView.setActivity(this, loginInfo.getProjectName(), R.drawable.icon_crumb_home, R.layout.item_crumb, R.color.colorCrumbLight, R.color.colorCrumbGray, null);
        ft = getSupportFragmentManager().beginTransaction();
        // The first list uses an empty model, an empty keyword and the passed selection. It is not
        // added to the back stack, so it is the base that doClear pops back to.
        ft.replace(R.id.frag_p_t_container, ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), "", chooseList));
        ft.commitAllowingStateLoss();

        edtKey.addTextChangedListener(textWatcher);
        // Runs 200 ms later. Focus is requested before showSoftInput because the keyboard is shown
        // for the focused field.
        new Handler().postDelayed(() -> {
            if (isSearch) {
                edtKey.requestFocus();
                InputMethodManager imm = (InputMethodManager) edtKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtKey, 0);
            }
        }, 200);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        // A pull reloads message and project-team data through ServerDataUtil and clears the
        // spinner at once rather than when the loads finish.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServerDataUtil.loadMsgData(getApplicationContext());
                mSwipeRefreshLayout.setRefreshing(false);
                ServerDataUtil.loadProjectTeamData(getApplicationContext());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProjectTeamSearchDataEvent(ProjectTeamSearchDataEvent event) {
        // The watcher is detached while the text is cleared so the reset does not run search().
        // isFirstSearch is reset so the next query again adds exactly one back-stack entry.
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        isFirstSearch = true;
        edtKey.addTextChangedListener(textWatcher);
        imgClear.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.hintKeyBoard(getApplicationContext());
                crumbView.setVisibility(View.VISIBLE);
            }
        }, 200);
        //清空frag 防止多次返回
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count does not shrink during the loop and one pop
        // is queued per existing entry. For example, with one search entry on the stack, one pop
        // is queued.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        viewContainer.setVisibility(View.VISIBLE);
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frag_p_t_container, ProjectTeamListFrag.getInstance(
                new ProjectTeamItemModel(),
                "",
                event.getCrumbs()));
        ft.commitAllowingStateLoss();
    }

    @Event(R.id.frag_p_t_invite)
    private void invite(View v) {
        // Treats the last fragment the manager reports as the list currently shown, and passes its
        // getParent() value to the invite screen as JSON under "data".
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        ProjectTeamListFrag curFrag = (ProjectTeamListFrag) fragmentList.get(fragmentList.size() - 1);

        Intent intent = new Intent(this, ProjectTeamInviteNewActivity.class);
        intent.putExtra("data",new Gson().toJson(curFrag.getParent()));
        startActivity(intent);

    }

    @Event(R.id.frag_p_t_search_clear)
    private void clear(View v) {
        imgClear.setVisibility(View.GONE);
        // The text is read before clearing, so doClear, which pops the search fragment, runs only
        // when there was a query; clearing an empty box pops nothing.
        String str = edtKey.getText().toString();
        edtKey.removeTextChangedListener(textWatcher);
        edtKey.setText("");
        edtKey.addTextChangedListener(textWatcher);
        isFirstSearch = true;

        if (!TextUtils.isEmpty(str)) {
            doClear();
        }
    }

    private TextWatcher textWatcher;
    /**
     * True until the first non-empty query of a search session; every path that leaves search
     * resets it.
     */
    boolean isFirstSearch = true;

    /**
     * Example: typing "a" then "ab" replaces the fragment twice but adds only the first
     * replacement to the back stack. When the user deletes back to "", one pop restores the base
     * list.
     */
    private void search() {
        if (TextUtils.isEmpty(key)) {
            doClear();
        } else {
            imgClear.setVisibility(View.VISIBLE);
            viewContainer.setVisibility(View.VISIBLE);
            crumbView.setVisibility(View.GONE);
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frag_p_t_container, ProjectTeamListFrag.getInstance(new ProjectTeamItemModel(), key, new ArrayList<>()));
            if (isFirstSearch) {
                ft.addToBackStack(null);
                isFirstSearch = false;
            }
            ft.commitAllowingStateLoss();
        }
    }

    private void doClear() {
        // popBackStack here undoes the single entry that search() added. The container stays
        // visible, and the crumb bar reappears 200 ms later.
        isFirstSearch = true;
        imgClear.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
        viewContainer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                crumbView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            isFirstSearch = true;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
