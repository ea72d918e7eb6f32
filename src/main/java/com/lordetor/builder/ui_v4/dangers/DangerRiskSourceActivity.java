/*
 * Lists the risk sources stored in the local xUtils database for one task, whose id arrives in the
 * intent extra that open sets. init wires a RecyclerView to a RiskSourceAdapter and calls
 * loadData. loadData queries the matching rows and attaches an empty view that reloads the list
 * when tapped.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.RiskSourceAdapter;
import com.lordetor.builder.model.dangers.RiskSourceModel;
import com.lordetor.common.base.BaseActivity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_danger_risksource)
public class DangerRiskSourceActivity extends BaseActivity {

    public static void open(Context context, String taskId) {
        Intent intent = new Intent(context, DangerRiskSourceActivity.class);
        intent.putExtra("taskId", taskId);
        context.startActivity(intent);
    }

    @ViewInject(R.id.act_danger_risksource_list)
    RecyclerView recyclerView;

    private RiskSourceAdapter mAdapter;

    private String mTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAsBack();
        setTitle("选择风险源");

        mTaskId = getIntent().getStringExtra("taskId");
        init();
    }

    private void init() {
        mAdapter = new RiskSourceAdapter(R.layout.item_org);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        loadData();
    }

    private void loadData() {
        try {
            // When the application returns no database manager, the method does nothing, so the
            // adapter gets neither data nor an empty view.
            DbManager dbManager = JztApplication.getApplication().getDB();
            if (dbManager != null) {
                // Matches rows whose TaksID column equals the task id taken from the intent; a
                // missing extra leaves that id null.
                List<RiskSourceModel> dataList = dbManager.selector(RiskSourceModel.class)
                        .where("TaksID", "=", mTaskId)
                        .findAll();

                mAdapter.setNewData(dataList);
                // The empty view is set on every successful load, and the adapter displays it only
                // while the list has no items.
                mAdapter.setEmptyView(getEmptyView());
                mAdapter.notifyDataSetChanged();
            }
        } catch (Throwable throwable) {
            // Any Throwable from the query or adapter calls is logged, and the empty view is still
            // set, so the user can tap it to retry.
            Log.e("DangerRiskSource", "Failed to load risk sources", throwable);
            mAdapter.setEmptyView(getEmptyView());
        }
    }

    private View getEmptyView() {
        // Inflating against the list's parent without attaching gives the view that parent's
        // layout params. Tapping it calls loadData again, which builds a fresh empty view each
        // time.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return emptyView;
    }
}
