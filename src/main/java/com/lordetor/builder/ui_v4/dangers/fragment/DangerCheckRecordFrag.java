/*
 * Lists safety-hazard inspection records in pages of ten. Records stored on the device are merged
 * ahead of page one, followed by rows fetched from the server, and the current user can open, edit
 * or delete them. The filter text views hold the query state: onDangerFilterEvent fills them from
 * an event bus message, tapping a chip clears one, and loadData reads them each time it builds a
 * request. refresh resets curPage to 1 and reloads; it runs on pull-to-refresh, a tap on the empty
 * view, a record-added event or any filter change, while the adapter's load-more callback advances
 * curPage. Local records are deleted from the database together with their queued sync rows, and
 * other records are deleted through a server call.
 */
package com.lordetor.builder.ui_v4.dangers.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.dangers.DangersCheckRecordAdapter;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.DangerFilterEvent;
import com.lordetor.builder.event.dangers.DangerCheckRecordAddEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.pager.PageReqQueryModel;
import com.lordetor.builder.model.pager.PageResModel;
import com.lordetor.builder.model.pager.PagerReqDangerModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.dangers.DangerCheckRecordAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckRecordDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安全隐患巡查记录
 */
@ContentView(R.layout.frag_danger_check)
public class DangerCheckRecordFrag extends BaseFragment {
    @ViewInject(R.id.frag_danger_check_list)
    RecyclerView recyclerView;
    private DangersCheckRecordAdapter mAdapter;
    /**
     * Initial backing list handed to the adapter in init; later loads change the adapter's data
     * through setNewData and addData.
     */
    private List<DangerCheckRecordModel> mDangers;
    /**
     * Strip holding the filter chips; it is visible only while at least one of type, start time,
     * end time, unit or keyword is non-empty.
     */
    @ViewInject(R.id.filter_ll)
    LinearLayout filterLl;
    /**
     * Category, status and record values are never sent by loadData; they are only read back
     * through the getters below.
     */
    @ViewInject(R.id.category_tv)
    TextView categoryTv;
    @ViewInject(R.id.category_ll)
    LinearLayout categoryLl;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.status_ll)
    LinearLayout statusLl;
    @ViewInject(R.id.type_tv)
    TextView typeTv;
    @ViewInject(R.id.type_ll)
    LinearLayout typeLl;
    /**
     * Start and end time are added to the request only when non-empty, as the displayed text.
     */
    @ViewInject(R.id.start_time_tv)
    TextView startTimeTv;
    @ViewInject(R.id.start_time_ll)
    LinearLayout startTimeLL;
    @ViewInject(R.id.end_time_tv)
    TextView endTimeTv;
    @ViewInject(R.id.end_time_ll)
    LinearLayout endTimeLL;
    @ViewInject(R.id.record_tv)
    TextView recordTv;
    @ViewInject(R.id.record_ll)
    LinearLayout recordLl;
    @ViewInject(R.id.unit_tv)
    TextView unitTv;
    @ViewInject(R.id.unit_ll)
    LinearLayout unitLl;
    @ViewInject(R.id.keyword_tv)
    TextView keywordTv;
    @ViewInject(R.id.keyword_ll)
    LinearLayout keywordLl;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Creates a fresh fragment with no arguments; its state comes from filter events and list
     * loads.
     */
    public static DangerCheckRecordFrag getInstance() {
        return new DangerCheckRecordFrag();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events reach only a live view and
        // a recreated view registers again.
        EventBus.getDefault().register(this);
        init();

        // The refresh listener turns the spinner off at once, so reloads run with no pull
        // indicator; only the adapter's load-more footer shows progress.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    /**
     * A record saved elsewhere reloads from page 1, so the new record shows, including one stored
     * locally, which is merged ahead of page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerCheckRecordAddEvent(DangerCheckRecordAddEvent event) {
        refresh();
    }

    /**
     * Only events with flag 1 are handled. Category, status and record rows are always hidden, and
     * the status text is stored even though its row is hidden. Each of the other five rows is
     * shown only when its value is non-empty. For example, a type with all other fields empty
     * shows just the type chip and keeps the strip visible; all five empty hides the strip. The
     * list then reloads from page 1 with the new values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerFilterEvent(DangerFilterEvent event) {
        if (event.getFlag() == 1) {
            categoryLl.setVisibility(View.GONE);
            statusLl.setVisibility(View.GONE);
            recordLl.setVisibility(View.GONE);
            statusTv.setText(event.getStatus());
            typeLl.setVisibility(TextUtils.isEmpty(event.getType()) ? View.GONE : View.VISIBLE);
            typeTv.setText(event.getType());
            startTimeLL.setVisibility(TextUtils.isEmpty(event.getStartTime()) ? View.GONE : View.VISIBLE);
            startTimeTv.setText(event.getStartTime());
            endTimeLL.setVisibility(TextUtils.isEmpty(event.getEndTime()) ? View.GONE : View.VISIBLE);
            endTimeTv.setText(event.getEndTime());

            unitLl.setVisibility(TextUtils.isEmpty(event.getUnit()) ? View.GONE : View.VISIBLE);
            unitTv.setText(event.getUnit());
            keywordLl.setVisibility(TextUtils.isEmpty(event.getKeyword()) ? View.GONE : View.VISIBLE);
            keywordTv.setText(event.getKeyword());
            if (TextUtils.isEmpty(event.getType()) &&
                    TextUtils.isEmpty(event.getStartTime()) &&
                    TextUtils.isEmpty(event.getEndTime()) &&
                    TextUtils.isEmpty(event.getUnit()) &&
                    TextUtils.isEmpty(event.getKeyword())
            ) {
                filterLl.setVisibility(View.GONE);
            } else {
                filterLl.setVisibility(View.VISIBLE);
            }
            refresh();
        }
    }

    /**
     * 1-based number of the last requested page; page 1 replaces the list, higher pages append to
     * it.
     */
    private int curPage = 1;

    /**
     * Runs from onViewCreated after the views are injected: builds the adapter over an empty list,
     * wires load-more, click and long-press handlers, then starts the first load with curPage
     * still 1.
     */
    private void init() {
        mDangers = new ArrayList<>();
        mAdapter = new DangersCheckRecordAdapter(R.layout.item_danger_checkrecord, mDangers);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; a failure rolls it back, so the retry
                // asks for the same page.
                curPage++;
                loadData();
            }
        }, recyclerView);
        // Keeps the adapter's header and footer shown together with the empty view.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToEditOrDetail(position);
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDelDialog(position);
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
        loadData();

    }

    /**
     * Only the record's creator gets the confirmation dialog; for anyone else the long press is
     * consumed and nothing happens. The position captured at the long press is the one deleted on
     * confirm.
     */
    private void showDelDialog(final int position) {
        if (!canDel(mAdapter.getItem(position))) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除");
        builder.setMessage("是否删除该记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDel(position);
                dialog.dismiss();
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

    /**
     * Local records are removed without any server call, in this order: the adapter row, the
     * database record, then each sync row whose BAK1 column is "7" and whose REQ_PARAM parses to a
     * record with the same id. A failure during sync cleanup is only printed, and the success
     * toast still shows. Other records are deleted only after the server confirms.
     */
    private void doDel(final int position) {
        final DangerCheckRecordModel model = mAdapter.getItem(position);

        if (model.isLocal()) {
            mAdapter.remove(position);
            DbUtil.delete(model);
            try {
                DbManager db = JztApplication.getApplication().getDB();
                List<SyncModel> syncModelList = db.selector(SyncModel.class)
                        .where("BAK1", "=", "7")
                        .findAll();
                if (syncModelList != null) {
                    for (SyncModel syncModel : syncModelList) {
                        // Each queued request parameter is parsed as a record to compare ids; a
                        // row that fails to parse ends the scan through the catch below.
                        DangerCheckRecordModel record = new Gson().fromJson(syncModel.getREQ_PARAM(), DangerCheckRecordModel.class);
                        if (TextUtils.equals(record.getId(), model.getId())) {
                            db.delete(syncModel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtil.info("删除成功");
        } else {
            // The server request carries only the record id; the adapter row and any local copy
            // are removed only in onSuccess.
            Map<String, Object> map = new HashMap<>();
            map.put("Id", model.getId());
            new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/RecordDel", new TypeToken<ReponseModel<EmptyModel>>() {
            }.getType()).call(map, new ApiCallback<EmptyModel>() {
                @Override
                public void onSuccess(EmptyModel result) {
                    mAdapter.remove(position);
                    DbUtil.delete(model);
                    ToastUtil.info("删除成功");
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the list stays unchanged and only a toast is shown.
                    super.onFailure(msg);
                    ToastUtil.info("删除失败");
                }
            });
        }
    }


    /**
     * The creator id must match the uid kept by TokenUtil and the status must be 0; canDel drops
     * the status check, so a creator can delete a record at any status but can edit it only at
     * status 0.
     */
    private boolean canEdit(DangerCheckRecordModel model) {
        return TextUtils.equals(model.getCreateUser(), TokenUtil.getKey("uid"))
                && model.getStatus() == 0;
    }

    private boolean canDel(DangerCheckRecordModel model) {
        return TextUtils.equals(model.getCreateUser(), TokenUtil.getKey("uid"));
    }

    /**
     * 跳转到编辑或详情页面
     *
     * @param position
     */
    private void moveToEditOrDetail(final int position) {
        // An editable record opens the add screen with the record and 1; every other record opens
        // the read-only detail screen.
        DangerCheckRecordModel model = mAdapter.getItem(position);
        if (canEdit(model)) {
            DangerCheckRecordAddActivity.start(getActivity(), model, 1);
        } else {
            DangerCheckRecordDetailActivity.open(getActivity(), model);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Builds the request from curPage, a fixed page size of 10 and the filter text views, then
        // posts it as JSON. Unit and keyword are always sent, as an empty string once cleared, and
        // the type text is converted through DangerUtil.getScreenType.
        PagerReqDangerModel filter = new PagerReqDangerModel();
        PageReqQueryModel queryModel = new PageReqQueryModel();
        queryModel.setCurrentPage(curPage);
        queryModel.setPageSize(10);
        filter.setQuery(queryModel);
        int screeningType = DangerUtil.getScreenType(typeTv.getText().toString());
        filter.setScreeningType(screeningType);
        filter.setOrgName(unitTv.getText().toString());
        filter.setKeyWord(keywordTv.getText().toString());
        if (!TextUtils.isEmpty(startTimeTv.getText().toString())) {
            filter.setStartTime(startTimeTv.getText().toString());
        }
        if (!TextUtils.isEmpty(endTimeTv.getText().toString())) {
            filter.setEndTime(endTimeTv.getText().toString());
        }
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetRecordPageList",
                new TypeToken<ReponseModel<PageResModel<DangerCheckRecordModel>>>() {
                }.getType()).call(new Gson().toJson(filter), new ApiCallback<PageResModel<DangerCheckRecordModel>>() {
            @Override
            public void onSuccess(PageResModel<DangerCheckRecordModel> model) {

                // Page 1 rebuilds the whole list with offline records first, then server rows, so
                // unsynced local records lead. Later pages append server rows only.
                if (curPage == 1){
                    List<DangerCheckRecordModel> list = new ArrayList<>();
                    List<DangerCheckRecordModel> offlineList = loadOfflineData();
                    if (offlineList != null && offlineList.size() > 0)
                        list.addAll(offlineList);
                    if (model.getRows() != null && model.getRows().size() > 0)
                        list.addAll(model.getRows());
                    mAdapter.setNewData(list);
                }else {
                    mAdapter.addData(model.getRows());
                }
                mAdapter.notifyDataSetChanged();
                // A full page means more may follow, and anything shorter ends paging. For
                // example, 10 rows call loadMoreComplete and the next scroll asks for page
                // curPage+1; 7 rows call loadMoreEnd.
                if (model.getRows() != null && model.getRows().size() >= 10) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // When the request fails on page 1, cached offline records are shown and paging
                // stops; if there are none, the current list is left unchanged. A later page is
                // rolled back and offered again.
                if (curPage == 1){
                    List<DangerCheckRecordModel> offlineList = loadOfflineData();
                    if (offlineList != null && offlineList.size() > 0){
                        mAdapter.setNewData(offlineList);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    curPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * Reads every stored record ordered by TrackDate in descending order and parses its photo,
     * video and voice JSON strings into attachment lists, because the database holds them only as
     * strings. Any exception returns null, which both callers treat as no offline records.
     */
    private List<DangerCheckRecordModel> loadOfflineData(){
        try {
            List<DangerCheckRecordModel> list = JztApplication.getApplication().getDB().selector(DangerCheckRecordModel.class).orderBy("TrackDate",true).findAll();
            if (list != null && list.size() > 0){
                Gson gson = GSonUtil.getGSon();
                for (DangerCheckRecordModel model : list) {
                    model.setPhotoList(gson.fromJson(model.getStrPhotoList(),new TypeToken<List<QsAttachModel>>(){}.getType()));
                    model.setVideoList(gson.fromJson(model.getStrVideoList(),new TypeToken<List<QsAttachModel>>(){}.getType()));
                    model.setVoiceList(gson.fromJson(model.getStrVoiceList(),new TypeToken<List<QsAttachModel>>(){}.getType()));
                }
            }
            return list;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Resets paging so the next load replaces the list instead of appending.
     */
    private void refresh() {
        curPage = 1;
        loadData();
    }

    /**
     * Inflated against the list's parent for layout parameters but not attached to it; tapping it
     * reloads page 1.
     */
    private View getEmptyView() {
        View v = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) recyclerView.getParent(), false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return v;
    }

    /**
     * Tapping a chip clears its value and hides it, so the next loadData omits that filter. The
     * strip is then shown or hidden by the same five-field rule as onDangerFilterEvent, and the
     * list reloads from page 1. Category, status and record chips are not wired here.
     */
    @Event(value = {R.id.type_ll, R.id.start_time_ll, R.id.end_time_ll, R.id.unit_ll, R.id.keyword_ll},
            type = View.OnClickListener.class)
    private void filter(View view) {
        switch (view.getId()) {
            case R.id.type_ll:
                typeTv.setText("");
                typeLl.setVisibility(View.GONE);
                break;
            case R.id.start_time_ll:
                startTimeTv.setText("");
                startTimeLL.setVisibility(View.GONE);
                break;
            case R.id.end_time_ll:
                endTimeTv.setText("");
                endTimeLL.setVisibility(View.GONE);
                break;
            case R.id.unit_ll:
                unitTv.setText("");
                unitLl.setVisibility(View.GONE);
                break;
            case R.id.keyword_ll:
                keywordTv.setText("");
                keywordLl.setVisibility(View.GONE);
                break;
        }
        if (TextUtils.isEmpty(typeTv.getText().toString())
                && TextUtils.isEmpty(startTimeTv.getText().toString())
                && TextUtils.isEmpty(endTimeTv.getText().toString())
                && TextUtils.isEmpty(unitTv.getText().toString())
                && TextUtils.isEmpty(keywordTv.getText().toString())) {
            filterLl.setVisibility(View.GONE);
        } else {
            filterLl.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    /**
     * The getters return the current filter values as displayed, as an empty string once cleared.
     */
    public String getCategory() {
        return categoryTv.getText().toString();
    }

    public String getStatus() {
        return statusTv.getText().toString();
    }

    public String getType() {
        return typeTv.getText().toString();
    }

    public String getStartTime() {
        return startTimeTv.getText().toString();
    }

    public String getEndTime() {
        return endTimeTv.getText().toString();
    }

    public String getRecord() {
        return recordTv.getText().toString();
    }

    public String getUnit() {
        return unitTv.getText().toString();
    }

    public String getKeyword() {
        return keywordTv.getText().toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
