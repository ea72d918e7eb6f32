/*
 * Shows the update history of the WbsModel passed as JSON under "data" in a pull-to-refresh list.
 * onCreate decodes the model, wires up the refresh gesture, builds the adapter and then loads
 * once. initAdapter must run before loadData because loadData clears the adapter's list and
 * notifies it. Each load posts the model's completion id to GetLogs and replaces the contents of
 * the shared mRecords list, which the adapter reads directly.
 */
package com.lordetor.builder.ui_v4.progress;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.ProgressUpdateRecordAdapter;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.progress.ProgressUpdateRecordModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_progress_update_record)
public class ProgressUpdateRecordActivity extends BaseActivity {

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.act_progress_update_record__list)
    RecyclerView mRecyclerView;

    private ProgressUpdateRecordAdapter adapter;
    /**
     * The same list instance is given to the adapter, and later code only clears and refills it;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ProgressUpdateRecordModel> mRecords;

    private WbsModel wbs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the completion id of this model is used here.
        this.wbs = new Gson().fromJson(getIntent().getStringExtra("data"), WbsModel.class);

        final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        setCustomActionBar(R.drawable.header_icon_back_white, -1, backListener);

        setTitle("进度更新记录");

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The spinner starts hidden, so the first load from onCreate runs without it; later it is
        // stopped in both callbacks.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        initAdapter();

        loadData();
    }

    /**
     * 初始化Adapter
     */
    protected void initAdapter() {
        mRecords = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new ProgressUpdateRecordAdapter(R.layout.item_progress_update_record
                , mRecords);

        // The click handler is empty, so tapping a row does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The empty view appears whenever mRecords is empty: while a load is running and after a
        // failed one.
        adapter.setEmptyView(getEmptyView());

        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The list is cleared before the request is sent. On failure it stays empty and the empty
        // view appears, and the adapter is notified right away.
        mRecords.clear();
        adapter.notifyDataSetChanged();

        Map<String, Object> map = new HashMap<>();
        // The completion id alone selects which history the server returns.
        map.put("Id", this.wbs.getCompletionId());

        TypeToken<ReponseModel<List<ProgressUpdateRecordModel>>> token =
                new TypeToken<ReponseModel<List<ProgressUpdateRecordModel>>>() {
                };

        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Completion/GetLogs", token.getType());

        apiCaller.call(map, new ApiCallback<List<ProgressUpdateRecordModel>>() {
            @Override
            public void onSuccess(List<ProgressUpdateRecordModel> progressUpdateRecordModels) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The list is cleared again so that when refreshes overlap, each response replaces
                // the rows rather than appending to them.
                mRecords.clear();
                mRecords.addAll(progressUpdateRecordModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);

                // Stopping the spinner on failure as well keeps a pull-to-refresh from spinning
                // forever; the list stays as loadData cleared it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    private View getEmptyView() {
        // Inflated without a parent because the adapter attaches it.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view2, null);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries the load.
                loadData();
            }
        });
        return emptyView;
    }

}
