/*
 * Shows a paged list of work items for one project and inspection template, with text search, time
 * and value filters, pull-to-refresh and load-more. The optional "map" Intent extra picks one of
 * two modes. When it is empty, loadData posts a WorkListModel as JSON to GetAppTemplateWorkCount,
 * and the filter entry, filter chips and add button are shown. When it is not empty, getList reads
 * epid, tid, sitetype and tname from that JSON and posts to GetQCWorkList. Both loaders share the
 * page counter index, PAGE_SIZE and the same success handling. Resume, search, swipe, clear and
 * filter changes reset index to 1 before calling the mode's loader, while load-more increments it.
 */
package com.lordetor.builder.ui_v4.worktask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.worktask.SearchInfosBean;
import com.lordetor.builder.model.worktask.WorkItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.worktask.adapter.WorkAdapter;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 工作 - 质量巡检、安全巡检列表页
 */
@ContentView(R.layout.act_work_list)
public class WorkListActivity extends BaseActivity {
    private String mPjId;   // 项目Id
    private String mPjName; // 项目名称
    private String mTemplateId; // 巡检模板Id

    @ViewInject(R.id.act_work_list)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.act_work_add)
    FloatingActionButton workAddBtn;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.search_et)
    EditText searchEt;
    @ViewInject(R.id.search_clear)
    ImageView imgClear;  // 清空搜索
    @ViewInject(R.id.time_ll)
    LinearLayout timeLl;  // 按时间过滤条件
    @ViewInject(R.id.time_tv)
    TextView timeTv;  // 按时间过滤条件
    @ViewInject(R.id.time_iv)
    ImageView timeIv;  // 删除按时间过滤条件
    @ViewInject(R.id.filter_tv)
    TextView filterTv;
    @ViewInject(R.id.filter_hsv)
    HorizontalScrollView filterHsv;
    @ViewInject(R.id.filter_fl)
    FlexboxLayout filterFl;
    private WorkAdapter mAdapter;

    /**
     * One-based page number sent with each request; reset to 1 for a fresh load and stepped back
     * after a failed load-more.
     */
    private int index = 1;
    /**
     * Holds "0" for no time filter, or "1" to "4", which pick one of the four labels built in
     * showFilter.
     */
    private String time;  // 按时间过滤条件
    /**
     * Selected filter groups; each bean's values become removable chips in showFilter and are sent
     * as SearchInfos by loadData.
     */
    private List<SearchInfosBean> searchInfosBeans;
    private String siteType = "";   // 巡检类型

    /**
     * Also the end-of-data threshold: a returned page shorter than this disables load-more.
     */
    private final static int PAGE_SIZE = 20;

    /**
     * JSON text from the "map" Intent extra; null or empty selects loadData, otherwise getList.
     * start never puts this extra.
     */
    private String map;

    /**
     * Opens the screen in the loadData mode; searchInfos is cast to Serializable for putExtra, so
     * a list type that is not Serializable throws ClassCastException here.
     */
    public static void start(Context context, String pjId, String pjName, String templateId, String time, List<SearchInfosBean> searchInfos) {
        Intent intent = new Intent(context, WorkListActivity.class);
        intent.putExtra("pjId", pjId);
        intent.putExtra("pjName", pjName);
        intent.putExtra("templateId", templateId);
        intent.putExtra("time", time);
        intent.putExtra("SearchInfos", (Serializable) searchInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();

        mPjId = getIntent().getStringExtra("pjId");
        mPjName = getIntent().getStringExtra("pjName");
        mTemplateId = getIntent().getStringExtra("templateId");
        time = getIntent().getStringExtra("time");
        searchInfosBeans = (List<SearchInfosBean>) getIntent().getSerializableExtra("SearchInfos");

        map = getIntent().getStringExtra("map");

        // The filter entry and add button exist only in the loadData mode; in the other mode the
        // title is left blank here and set from tname in getList.
        filterTv.setVisibility(TextUtils.isEmpty(map) ? View.VISIBLE : View.GONE);
        workAddBtn.setVisibility(TextUtils.isEmpty(map) ? View.VISIBLE : View.GONE);

        setTitle(TextUtils.isEmpty(map)?mPjName:"");

        initAdapter();

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change restarts paging, so each keystroke sends a new first-page
                // request.
                index = 1;
                if (s.toString().trim().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                }
                else {
                    imgClear.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(map)){
                    loadData();
                } else {
                    getList();
                }
            }
        });


        if(TextUtils.isEmpty(map)){
            showFilter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reloads from page 1, which also covers the first display after onCreate.
        index = 1;
        if(TextUtils.isEmpty(map)){
            loadData();
        } else {
            getList();
        }
    }

    private void getList() {
        Gson gson = new Gson();
        // Gson fills a plain HashMap, so the casts to String below need epid, sitetype and tname
        // to be JSON strings; a JSON number would come back as Double.
        Map<String,Object> map1 = gson.fromJson(map, new HashMap<String,Object>().getClass());
        setTitle((String) map1.get("tname"));

        // The progress dialog is skipped during a swipe refresh or while search text is present,
        // so typing does not open a dialog per keystroke.
        if (!mSwipeRefreshLayout.isRefreshing() && TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            showPgDialog("正在加载，请等待...");
        }

        // mTemplateId takes the epid value and siteType the sitetype value, so the add button and
        // item clicks use what this JSON holds.
        mTemplateId = (String) map1.get("epid");
        siteType = (String) map1.get("sitetype");

        Map<String, Object> data = new HashMap<>();
        data.put("EPId", map1.get("epid"));
        data.put("TemplateId", map1.get("tid"));
        data.put("PageSize", PAGE_SIZE+"");
        data.put("PageIndex", (index) + "");
        if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            data.put("WorkName", searchEt.getText().toString().trim());
        }
        data.put("SiteType", map1.get("sitetype"));
        // No value filters in this mode: SearchInfos is always sent as an empty list.
        data.put("SearchInfos", new ArrayList<>());
        BuildApiCaller<ReponseModel<List<WorkItemModel>>> api = new BuildApiCaller<>("/Api/Work/WorkTaskApp/GetQCWorkList", new TypeToken<ReponseModel<List<WorkItemModel>>>() {
        }.getType());
        api.call(data, new ApiCallback<List<WorkItemModel>>() {
            @Override
            public void onSuccess(List<WorkItemModel> o) {
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);

                // Page 1 replaces the adapter's data and installs the empty view; later pages are
                // appended.
                if (index == 1) {
                    mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) mRecyclerView.getParent());
                    mAdapter.setNewData(o);
                }
                else {
                    mAdapter.addData(o);
                }
                // For example, 20 returned items keep load-more enabled for page index+1; 7 items
                // mark the end and disable it.
                if (o.size() < PAGE_SIZE) {
                    mAdapter.loadMoreEnd();
                    mAdapter.setEnableLoadMore(false);
                }
                else {
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                ToastUtil.info(message);
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                // A failure on page 1 leaves index at 1; on a later page index steps back, so the
                // next load-more asks for the same page again.
                if (index > 1) {
                    index -= 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }


    @Event(R.id.time_iv)
    private void time(View view){
        // "0" clears the time filter; showFilter then hides the time chip, or the whole bar if no
        // value filters remain.
        time="0";
        showFilter();
        refresh();
    }

    @Event(R.id.search_clear)
    private void clear(View view) {
        searchEt.setText("");
        refresh();
    }

    /**
     * Shared by the time-chip and clear-search handlers: restart at page 1 in whichever mode is
     * active.
     */
    private void refresh(){
        index = 1;
        if(TextUtils.isEmpty(map)){
            loadData();
        } else {
            getList();
        }
    }

    @Event(R.id.act_work_add)
    private void addWork(View view) {
        WorkDetailActivity.open(this, mTemplateId, "00000000-0000-0000-0000-000000000000",siteType,0);
    }

    /**
     * Raw screen position of the latest ACTION_DOWN, kept for the events that follow it.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        // Posted for every dispatched event, not only downs, always carrying the last down
        // position.
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Drops an existing first decoration so the divider is not added twice.
        if (mRecyclerView.getItemDecorationCount() > 0)
            mRecyclerView.removeItemDecorationAt(0);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        mRecyclerView.addItemDecoration(dividerDecoration);

        mAdapter = new WorkAdapter(R.layout.item_worktask, new ArrayList<WorkItemModel>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last argument is 0 in the loadData mode and 1 when a "map" extra is present.
                WorkDetailActivity.open(WorkListActivity.this, mTemplateId, mAdapter.getItem(position).getId(),siteType,TextUtils.isEmpty(map)?0:1);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 1;
                if(TextUtils.isEmpty(map)){
                    loadData();
                } else {
                    getList();
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page before the request. A failed request steps the
                // index back.
                index += 1;

                if(TextUtils.isEmpty(map)){
                    loadData();
                } else {
                    getList();
                }
            }
        }, mRecyclerView);
    }


    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否要删除该工作？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doDel(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // 删除
    private void doDel(final int position) {
        // Position is checked against the adapter's current size before reading the item.
        if (position < 0 || position >= mAdapter.getItemCount()) return;

        String id = mAdapter.getItem(position).getId();

        // The id is sent wrapped in a one-element list under "Id".
        List<String> list = new ArrayList<>();
        Map<String, Object> data = new HashMap<>();
        list.add(id);
        data.put("Id", list);
        BuildApiCaller<ReponseModel<EmptyModel>> api = new BuildApiCaller<>("/Api/Work/WorkTask/Delete", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        api.call(data, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel o) {
                loadData();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                ToastUtil.info(message);
            }
        });
    }

    private void loadData() {
        if (!mSwipeRefreshLayout.isRefreshing() && TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            showPgDialog("正在加载，请等待...");
        }

        WorkListModel workListModel = new WorkListModel();
        // An empty project id is replaced with a fixed placeholder id.
        workListModel.setId(TextUtils.isEmpty(mPjId) ? "00000000-0000-0000-0000-000000000000" : mPjId);
        workListModel.setPageSize(PAGE_SIZE + "");
        workListModel.setIndex(index + "");
        workListModel.setWorkName(TextUtils.isEmpty(searchEt.getText().toString().trim()) ? "" : searchEt.getText().toString().trim());
        // A null or empty time is sent as "0".
        workListModel.setTimeSearch(TextUtils.isEmpty(time) ? "0" : time);
        workListModel.setTemplateId(mTemplateId);
        workListModel.setSearchInfos(searchInfosBeans);

        BuildApiCaller<ReponseModel<List<WorkItemModel>>> api = new BuildApiCaller<>("/Api/Work/WorkTaskApp/GetAppTemplateWorkCount", new TypeToken<ReponseModel<List<WorkItemModel>>>() {
        }.getType());
        // The body is the model serialized to a JSON string, unlike getList, which passes a Map.
        api.call(new Gson().toJson(workListModel), new ApiCallback<List<WorkItemModel>>() {
            @Override
            public void onSuccess(List<WorkItemModel> o) {
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);

                if (index == 1) {
                    mAdapter.setEmptyView(R.layout.no_data, (ViewGroup) mRecyclerView.getParent());
                    mAdapter.setNewData(o);
                }
                else {
                    mAdapter.addData(o);
                }
                if (o.size() < PAGE_SIZE) {
                    mAdapter.loadMoreEnd();
                    mAdapter.setEnableLoadMore(false);
                }
                else {
                    mAdapter.loadMoreComplete();
                    mAdapter.setEnableLoadMore(true);
                }
            }

            @Override
            public void onFailure(String message) {
                // Unlike getList, failures here show no toast.
                super.onFailure(message);
                dismissPgDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                if (index > 1) {
                    index -= 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    @Event(R.id.filter_tv)
    private void filter(View view) {
        // Request code 666 is matched in onActivityResult; the current time, value filters,
        // template and search text are passed along.
        WorkFilterActivity.start(this,666,time, searchInfosBeans, mTemplateId, searchEt.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applying filters resets index and reloads from the first page.
        if (resultCode == RESULT_OK && requestCode == 666) {
            index = 1;
            time = data.getStringExtra("time");
            searchInfosBeans = (List<SearchInfosBean>) data.getSerializableExtra("searchInfosBeans");
            showFilter();
            loadData();
        }
    }

    private void showFilter(){
        List<String> list = new ArrayList<>();
        list.add("当前周");
        list.add("当前月");
        list.add("当前季度");
        list.add("当前年");

        // The whole filter bar is hidden only when there is no time filter and no value filter.
        if ("0".equals(time) && (searchInfosBeans == null || searchInfosBeans.size() == 0)) {
            filterHsv.setVisibility(View.GONE);
            return;
        }
        filterHsv.setVisibility(View.VISIBLE);

        // Within the bar, the time chip shows only for a nonzero time.
        timeLl.setVisibility(time.equals("0") ? View.GONE : View.VISIBLE);

        if (!time.equals("0")) {
            // For example, time "2" gives list.get(1), the second label; a non-numeric time would
            // make parseInt throw.
            timeTv.setText(list.get(Integer.parseInt(time) - 1).toString());
        }

        if (searchInfosBeans == null || searchInfosBeans.size() == 0) {
            filterFl.setVisibility(View.GONE);
            return;
        }
        filterFl.setVisibility(View.VISIBLE);
        // Existing chips are cleared before rebuilding, since this method runs again after each
        // change.
        filterFl.removeAllViews();

        // Values from all groups are flattened into one row of chips, losing which group each came
        // from.
        List<String> values = new ArrayList<>();
        for(SearchInfosBean searchInfosBean : searchInfosBeans){
            values.addAll(searchInfosBean.getValues());
        }

        for(String name : values){
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_filter, null);
            TextView nameTv = inflate.findViewById(R.id.name_tv);
            ImageView delIv = inflate.findViewById(R.id.del_iv);
            nameTv.setText(name);
            // The chip's text is stored as the tag and read back in the click handler.
            delIv.setTag(name);
            delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag= v.getTag().toString();
                    // Removes the value from each group that holds it and drops any group left
                    // empty. For groups [A:[x], B:[y]], tapping x empties A; it is removed at i=0,
                    // and i-- makes the next pass look at B, now at index 0, instead of skipping
                    // it.
                    for (int i = 0; i < searchInfosBeans.size(); i++) {
                        for(int j = 0;j<searchInfosBeans.get(i).getValues().size();j++){
                            if(searchInfosBeans.get(i).getValues().get(j).equals(tag)){
                                searchInfosBeans.get(i).getValues().remove(name);
                                break;
                            }
                        }

                        if(searchInfosBeans.get(i).getValues().size()==0){
                            searchInfosBeans.remove(i);
                            i--;
                        }
                    }

                    // Rebuilds the chips from the edited list and reloads from page 1.
                    showFilter();
                    index = 1;
                    loadData();
                }
            });

            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin=20;
            inflate.setLayoutParams(layoutParams);
            filterFl.addView(inflate);
        }
    }
}
