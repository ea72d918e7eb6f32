/*
 * Shows construction templates grouped by template group, with each template carrying the count of
 * its saved records, all read from the local database. loadData rebuilds the whole list. It runs
 * on create, on pull-to-refresh, on a tap on the empty view, and whenever a ConsTemplateDataEvent
 * is delivered on the main thread. Pull-to-refresh also calls ServerDataUtil.loadConsTemplate, and
 * creation starts the WBS and position-mark WBS loads. Tapping a group flips its collapsed flag
 * and redraws the list.
 */
package com.lordetor.builder.ui_v4.construction;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.cons.ConsTemplateGroupAdapter;
import com.lordetor.builder.db.ConsDataModel;
import com.lordetor.builder.db.ConsTemplateGroupModel;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.event.cons.ConsTemplateDataEvent;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_cons_templete_group_list)
public class ConsTemplateGroupActivity extends BaseActivity {
    @ViewInject(R.id.act_cons_template_group_list)
    RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ConsTemplateGroupAdapter mGroupAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("施工记录");
        initAdapter();

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than tied to the server call; a later
                // template-data event reloads the list again.
                mSwipeRefreshLayout.setRefreshing(false);
                ServerDataUtil.loadConsTemplate(getApplicationContext());
                loadData();
            }
        });

        loadData();
        // Registered after the first loadData and unregistered in onDestroy, so events only
        // trigger reloads while the activity exists.
        EventBus.getDefault().register(this);

        ServerDataUtil.loadWBSData(getApplicationContext());
        ServerDataUtil.loadPositionMarkWbsData(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsTemplateDataEvent(ConsTemplateDataEvent event) {
        loadData();
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Removes an existing decoration first, so calling this again would not stack dividers.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(itemDecoration);

        mGroupAdapter = new ConsTemplateGroupAdapter(new ArrayList<>());
        mGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConsTemplateGroupModel groupModel = mGroupAdapter.getItem(position);
                // Collapse state is kept on the group model, and the whole list is redrawn to
                // reflect it.
                groupModel.setCollapsed(!groupModel.isCollapsed());
                mGroupAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(mGroupAdapter);
    }

    private void loadData() {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                // For each group, its templates are selected by GroupId, and each template's
                // record count is the number of ConsDataModel rows with its id.
                List<ConsTemplateGroupModel> groupModels = db.selector(ConsTemplateGroupModel.class).findAll();
                if (groupModels != null && groupModels.size() > 0) {
                    for (ConsTemplateGroupModel groupModel : groupModels) {
                        List<ConsTemplateModel> templateModels = db.selector(ConsTemplateModel.class).where("GroupId", "=", groupModel.getId()).findAll();
                        for (ConsTemplateModel templateModel : templateModels) {
                            templateModel.setRecordCount(db.selector(ConsDataModel.class)
                                    .where("TemplateId", "=", templateModel.getId())
                                    .count());
                        }
                        groupModel.setTemplateList(templateModels);
                    }
                }
                // Also runs when no groups come back, so an empty or null result replaces the old
                // list.
                mGroupAdapter.setNewData(groupModels);
            } catch (Exception ex) {
                // On failure the adapter keeps its previous data and only loadMoreComplete is
                // called.
                mGroupAdapter.loadMoreComplete();
            }
        }
        // A new empty view is attached after every load, including when no database is available.
        mGroupAdapter.setEmptyView(getEmptyView());
    }

    private View getEmptyView() {
        // Inflated against the list's parent without attaching it, so its layout params resolve;
        // tapping it retries loadData.
        View view = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) recyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

}
