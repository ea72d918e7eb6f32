/*
 * Shows a paged list of hazard-check records fetched from the server, narrowed by eight optional
 * filters, with the last unfiltered first page kept in the local database for offline use. The
 * filter TextViews hold the filter state: filter events and chip taps write them, and loadData
 * reads them back each time it builds a request. loadData sends one request per page; on success
 * it fills or extends the adapter and may rewrite the cache, and on failure it falls back to the
 * cached first page. Item taps open the edit or detail screen, and long presses offer deletion,
 * both gated on the creator and status checks.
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
import com.lordetor.builder.adapter.dangers.DangersCheckAdapter;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.DangerFilterEvent;
import com.lordetor.builder.event.dangers.DangerCheckAddEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.pager.PageReqQueryModel;
import com.lordetor.builder.model.pager.PageResModel;
import com.lordetor.builder.model.pager.PagerReqDangerModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerUtil;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.GSonUtil;
import com.lordetor.common.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 安全隐患排查
 */
@ContentView(R.layout.frag_danger_check)
public class DangerCheckFrag extends BaseFragment {

    @ViewInject(R.id.frag_danger_check_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private DangersCheckAdapter mAdapter;
    /**
     * Initial backing list handed to the adapter in init; later pages go through the adapter's
     * setNewData and addData.
     */
    private List<DangerCheckModel> mDangers;
    /**
     * One-based page index shared by loadData, refresh, the load-more listener and the failure
     * handler; both the server query and the local offset derive from it.
     */
    private int curPage = 1;

    /**
     * Each filter is a chip (LinearLayout) paired with a TextView holding its text; a chip is
     * visible only while its text is non-empty, and tapping it clears that filter.
     */
    @ViewInject(R.id.category_ll)
    LinearLayout categoryLl;
    @ViewInject(R.id.status_ll)
    LinearLayout statusLl;
    @ViewInject(R.id.type_ll)
    LinearLayout typeLl;

    @ViewInject(R.id.start_time_ll)
    LinearLayout startTimeLL;
    @ViewInject(R.id.end_time_ll)
    LinearLayout endTimeLL;
    @ViewInject(R.id.record_ll)
    LinearLayout recordLl;
    @ViewInject(R.id.unit_ll)
    LinearLayout unitLl;
    @ViewInject(R.id.keyword_ll)
    LinearLayout keywordLl;
    @ViewInject(R.id.category_tv)
    TextView categoryTv;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.type_tv)
    TextView typeTv;

    @ViewInject(R.id.start_time_tv)
    TextView startTimeTv;
    @ViewInject(R.id.end_time_tv)
    TextView endTimeTv;
    @ViewInject(R.id.record_tv)
    TextView recordTv;
    @ViewInject(R.id.unit_tv)
    TextView unitTv;
    @ViewInject(R.id.keyword_tv)
    TextView keywordTv;
    /**
     * Wrapper around all chips, visible while at least one of the eight filter texts is non-empty.
     */
    @ViewInject(R.id.filter_ll)
    LinearLayout filterLl;
    /**
     * Set to true at the start of every loadData and cleared there by any active filter; onSuccess
     * reads it to decide whether to overwrite the offline snapshot.
     */
    private boolean shouldCache =true;

    public static DangerCheckFrag getInstance(){
        return new DangerCheckFrag();
    }

    /**
     * The isRegistered guard keeps a re-created view from registering twice, because unregistering
     * happens only in onDestroy; init also starts the first page load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once instead of after the request completes.
                mSwipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerCheckAddEvent(DangerCheckAddEvent event){
        // Any add or edit event reloads from page one so the new record appears.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDangerFilterEvent(DangerFilterEvent event){
        if (event.getFlag()!=0){
            //非筛选界面返回来的事件
            return;
        }
        // Text is set even when empty, because loadData and the chip handler read these TextViews
        // back as the current filter values.
        categoryLl.setVisibility(TextUtils.isEmpty(event.getCategory())?View.GONE:View.VISIBLE);
        categoryTv.setText(event.getCategory());

        statusLl.setVisibility(TextUtils.isEmpty(event.getStatus())?View.GONE:View.VISIBLE);
        statusTv.setText(event.getStatus());

        typeLl.setVisibility(TextUtils.isEmpty(event.getType())?View.GONE:View.VISIBLE);
        typeTv.setText(event.getType());

        startTimeLL.setVisibility(TextUtils.isEmpty(event.getStartTime())?View.GONE:View.VISIBLE);
        startTimeTv.setText(event.getStartTime());

        endTimeLL.setVisibility(TextUtils.isEmpty(event.getEndTime())?View.GONE:View.VISIBLE);
        endTimeTv.setText(event.getEndTime());

        recordLl.setVisibility(TextUtils.isEmpty(event.getRecord())?View.GONE:View.VISIBLE);
        recordTv.setText(event.getRecord());

        unitLl.setVisibility(TextUtils.isEmpty(event.getUnit())?View.GONE:View.VISIBLE);
        unitTv.setText(event.getUnit());

        keywordLl.setVisibility(TextUtils.isEmpty(event.getKeyword())?View.GONE:View.VISIBLE);
        keywordTv.setText(event.getKeyword());

        // The wrapper hides only when all eight filter texts are empty; any single value keeps it
        // visible.
        if (TextUtils.isEmpty(event.getCategory())&&TextUtils.isEmpty(event.getStatus())&& TextUtils.isEmpty(event.getType())&&TextUtils.isEmpty(event.getStartTime())&&TextUtils.isEmpty(event.getEndTime())&&TextUtils.isEmpty(event.getRecord())&&TextUtils.isEmpty(event.getUnit())&&TextUtils.isEmpty(event.getKeyword())){
            filterLl.setVisibility(View.GONE);
        }else{
            filterLl.setVisibility(View.VISIBLE);
        }
        // Reload from page one with the new filter values.
        refresh();
    }

    /**
     * Wires the adapter, list and click handlers, then runs the first load with curPage still at
     * 1.
     */
    private void init() {
        mDangers = new ArrayList<>();
        mAdapter = new DangersCheckAdapter(R.layout.item_danger_check, mDangers);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request; the failure branch in loadData steps it
                // back so a retry asks for the same page.
                curPage ++;
                loadData();
            }
        },recyclerView);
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
        // The return value is true only for records the user may delete, so other long presses are
        // left unconsumed.
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // showDelDialog runs its own canDel check and returns without a dialog when
                // deletion is not allowed.
                showDelDialog(position);
                return canDel(mAdapter.getItem(position));
            }
        });
        loadData();
    }

    /**
     * Asks for confirmation before deleting the item at position; nothing happens for records
     * failing canDel.
     */
    private void showDelDialog(final int position){
        final DangerCheckModel model = mAdapter.getItem(position);
        if (!canDel(model)){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除");
        builder.setMessage("是否删除该记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is captured when the dialog opens, and doDel reads the item at that
                // position again when confirmed.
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
     * 执行删除
     */
    private void doDel(final int position){
        // Records created on the device are removed from the adapter, their own table and the
        // pending sync table without a network call; server records are removed locally only after
        // the delete API succeeds.
        final DangerCheckModel model = mAdapter.getItem(position);
        if (model.isLocal()){
            //本地数据可以直接删除，不需要调用接口
            mAdapter.remove(position);
            // Adapter and database removal happen before the sync cleanup, so a failure there
            // still leaves the record gone from the list.
            DbUtil.delete(model);

            //删除同步表内容
            try {
                DbManager dbManager= JztApplication.getApplication().getDB();
                // Sync rows whose BAK1 is "6" are loaded and each stored request is parsed back
                // into a DangerCheckModel to compare ids.
                List<SyncModel> syncModels = dbManager.selector(SyncModel.class).where("BAK1", "=", "6").findAll();
                if (syncModels!=null){
                    for (SyncModel syncModel : syncModels) {
                        Gson gson = new Gson();
                        DangerCheckModel dangerCheckModel = gson.fromJson(syncModel.getREQ_PARAM(), DangerCheckModel.class);
                        if (TextUtils.equals(dangerCheckModel.getId(),model.getId())){
                            // Deleting here does not modify syncModels itself, so iterating over
                            // the returned list stays valid.
                            dbManager.delete(syncModel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success is reported even if the sync cleanup threw, since that exception is only
            // printed.
            ToastUtil.info("删除成功");
            return;
        }
        // The server delete takes the record id under the key "Id".
        Map<String,Object> params = new HashMap<>();
        params.put("Id",model.getId());
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/Del",new TypeToken<ReponseModel<EmptyModel>>(){}.getType())
            .call(params, new ApiCallback<EmptyModel>() {
                @Override
                public void onSuccess(EmptyModel response) {
                    // The list is changed only in the success callback, so on failure the row
                    // stays visible and a toast reports the error.
                    mAdapter.remove(position);
                    DbUtil.delete(model);
                    ToastUtil.info("删除成功");
                }
                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    ToastUtil.info("删除失败");
                }
            });
    }

    /**
     * 是否可以编辑
     * @param model 模型数据
     * @return  true 代表可以编辑 false代表不可以编辑
     */
    private boolean canEdit(DangerCheckModel model){
        // Editable only when the record's creator equals the stored "uid" token and its status is
        // 0; a record of another user or any other status opens read-only.
        return TextUtils.equals(model.getCreateUser(), TokenUtil.getKey("uid"))&&model.getStatus() == 0;
    }

    /**
     * 是否可以删除
     * @param model 模型数据
     * @return  true 代表可以删除 false代表不可以删除
     */
    private boolean canDel(DangerCheckModel model){
        // Same rule as canEdit, so a record is either both editable and deletable or neither.
        return TextUtils.equals(model.getCreateUser(), TokenUtil.getKey("uid"))&&model.getStatus() == 0;
    }

    private void moveToEditOrDetail(int position){
        DangerCheckModel model = mAdapter.getItem(position);
        if (canEdit(model)){
            // Editable records open the add screen with flag 1; all others open the detail screen
            // by id with 0.
            DangerCheckAddActivity.start(getActivity(),model,1);
        }else{
            DangerCheckDetailActivity.start(getActivity(),model.getId(),0);
        }
    }

    /**
     * Builds one request from the current filter texts and curPage, also prepares a local query
     * from the same filters, and sends the request; callbacks update the adapter and cache.
     */
    private void loadData(){
        shouldCache = true;
        // DangerUtil converts display text to codes; the checks below treat 0 as no filter for
        // acctype, userType and screenType, and 100 as no filter for status.
        int acctype = DangerUtil.getAcctype(categoryTv.getText().toString());
        int status = DangerUtil.getStatus(statusTv.getText().toString());
        int screenType = DangerUtil.getScreenType(typeTv.getText().toString());
        String startTime = startTimeTv.getText().toString();
        String endTime = endTimeTv.getText().toString();
        int userType = DangerUtil.getUserType(recordTv.getText().toString());
        String unit = unitTv.getText().toString();
        String keyword = keywordTv.getText().toString();
        PagerReqDangerModel model = new PagerReqDangerModel();
        PageReqQueryModel query = new PageReqQueryModel();
        query.setCurrentPage(curPage);
        // Page size 10 here must match the full-page check in onSuccess and the local limit and
        // offset.
        query.setPageSize(10);
        model.setQuery(query);
        model.setScreeningType(screenType);
        model.setEndTime(endTime);
        model.setStartTime(startTime);
        model.setStatus(status);
        model.setAccidentType(acctype);
        model.setUserType(userType);
        model.setKeyWord(keyword);
        model.setOrgName(unit);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try{
            DbManager dbManager = JztApplication.getApplication().getDB();
            if (dbManager!=null){
                // The always-true "1 = 1" condition gives a base clause, so each active filter can
                // be appended with and() in any combination.
                Selector selector = dbManager.selector(DangerCheckModel.class).where("1", "=", "1");
                if(acctype!=0){
                    selector.and("AccidentType","=",acctype);
                    shouldCache = false;
                }
                if (status!=100){
                    selector.and("Status","=",status);
                    // Status 0 also limits the local query to rows whose TrackSysUserId equals the
                    // stored "guid" token.
                    if (status==0){
                        selector.and("TrackSysUserId","=",TokenUtil.getKey("guid"));
                    }
                    shouldCache = false;
                }
                // Record, unit and keyword filters have no local column condition here; they only
                // stop the result from being cached.
                if (userType!=0){
                    shouldCache = false;
                }
                if (screenType!=0){
                    selector.and("ScreeningType","=",screenType);
                    shouldCache = false;
                }
                if (!TextUtils.isEmpty(startTime)){
                    // parse throws on text that is not yyyy-MM-dd; that is caught by the Throwable
                    // handler below, so no request is sent and the spinner stops.
                    selector.and("TrackDate",">=",simpleDateFormat.parse(startTime));
                    shouldCache = false;
                }
                if (!TextUtils.isEmpty(endTime)){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(endTime));
                    // Makes the end date inclusive: day D becomes midnight of D+1 minus 1 ms, that
                    // is 23:59:59.999 on D.
                    calendar.add(Calendar.DATE,1);
                    calendar.add(Calendar.MILLISECOND,-1);
                    selector.and("TrackDate","<=",calendar.getTime());
                    shouldCache = false;
                }
                if (!TextUtils.isEmpty(unit)||!TextUtils.isEmpty(keyword)){
                    shouldCache = false;
                }
                selector.limit(10);
                // Offset follows the page: curPage 3 skips (3-1)*10 = 20 rows and takes rows 21 to
                // 30.
                selector.offset((curPage-1)*10);
                // In xUtils the second orderBy argument true means descending, so the newest
                // TrackDate comes first.
                selector.orderBy("TrackDate",true);
                selector.findAll();
                // The whole PagerReqDangerModel is sent as a JSON body.
                new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerQueryList",new TypeToken<ReponseModel<PageResModel<DangerCheckModel>>>(){}.getType())
                        .call(new Gson().toJson(model), new ApiCallback<PageResModel<DangerCheckModel>>() {
                            @Override
                            public void onSuccess(PageResModel<DangerCheckModel> response) {

                                // Page one replaces the data with a fresh list; null or empty rows
                                // give an empty list, so the empty view shows.
                                if (curPage==1){
                                    List<DangerCheckModel> list = new ArrayList<>();
                                    if (response.getRows()!=null&&response.getRows().size()>0){
                                        list.addAll(response.getRows());
                                    }
                                    mAdapter.setNewData(list);
                                }else{
                                    if (response.getRows()!=null){
                                        mAdapter.addData(response.getRows());
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                                // A full page of 10 keeps load-more active; fewer ends it, so if
                                // the total is exactly 10, page two returns empty and then ends
                                // loading.
                                if (response.getRows()!=null&&response.getRows().size()>=10){
                                    mAdapter.loadMoreComplete();
                                }else{
                                    mAdapter.loadMoreEnd();
                                }
                                // Only an unfiltered first page is cached. shouldCache is reset to
                                // true at the start of each load and cleared by any active
                                // category, status, record, type, start-date, end-date, unit or
                                // keyword filter, so a filtered result never replaces the
                                // offline snapshot.
                                if (curPage==1&&shouldCache){
                                    // 将数据缓存到数据库，先删除老数据再重新添加新数据
                                    if (mAdapter.getData().size()>0){
                                        // Nested lists cannot be stored directly, so they are
                                        // flattened to JSON string columns, and BAK1 "1" marks
                                        // each row as part of the snapshot; old snapshot rows are
                                        // deleted before the new ones are saved.
                                        Gson gSon = GSonUtil.getGSon();
                                        //有数据可以保存
                                        for (DangerCheckModel dangerCheckModel : mAdapter.getData()) {
                                            // Null or empty lists leave the string column as it
                                            // was.
                                            if (dangerCheckModel.getEditableList()!=null&&dangerCheckModel.getEditableList().size()>0){
                                                dangerCheckModel.setStrEditableList(gSon.toJson(dangerCheckModel.getEditableList()));
                                            }
                                            if (dangerCheckModel.getQsTrackDeatilelModels()!=null&&dangerCheckModel.getQsTrackDeatilelModels().size()>0){
                                                dangerCheckModel.setStrQsTrackDeatilelModels(gSon.toJson(dangerCheckModel.getQsTrackDeatilelModels()));
                                            }
                                            dangerCheckModel.setBAK1("1");
                                        }
                                        try {
                                            //先删除
                                            dbManager.delete(DangerCheckModel.class,WhereBuilder.b("BAK1","=","1"));
                                            //再添加
                                            dbManager.saveOrUpdate(mAdapter.getData());
                                        } catch (Exception e) {
                                            // A failed cache write is printed only; the list
                                            // already on screen is not affected.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onFailure(String error) {
                                super.onFailure(error);
                                // The offline fallback applies only to page 1. A failed later page
                                // leaves the list as it is, steps curPage back and marks load-more
                                // as failed so it can be retried. If the
                                // cache is empty, the adapter is not touched, so the empty view or
                                // the old data stays.
                                if (curPage==1){
                                    // The fallback reads the rows stored by the onSuccess
                                    // snapshot; a null result from a database error counts as an
                                    // empty cache.
                                    List<DangerCheckModel> dangerCheckModels= loadOfflineFirstPageData();
                                    List<DangerCheckModel> list = new ArrayList<>();
                                    if (dangerCheckModels!=null){
                                        list.addAll(dangerCheckModels);
                                    }
                                    if (list.size()>0){
                                        //有缓存展示数据库数据
                                        mAdapter.setNewData(list);
                                        mAdapter.notifyDataSetChanged();
                                        // Ending load-more keeps the cached snapshot from
                                        // requesting a second page.
                                        mAdapter.loadMoreEnd();
                                    }
                                }else{
                                    curPage--;
                                    mAdapter.loadMoreFail();
                                }
                            }
                        });
            }
        }catch (Throwable ex){
            // Any exception while building the query or request lands here and only stops the
            // spinner; the list keeps its current data.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * 加载没网的数据
     */
    private List<DangerCheckModel> loadOfflineData(){
        // Loads rows created on the device (IsLocal = 1), newest first, and rebuilds their
        // track-detail list from its JSON column; returns null if the database throws.
        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            List<DangerCheckModel> dangerCheckModelList = dbManager.selector(DangerCheckModel.class).where("IsLocal", "=", 1).orderBy("TrackDate",true).findAll();
            if (dangerCheckModelList!=null&&dangerCheckModelList.size()>0){
                Gson gson = GSonUtil.getGSon();
                for (DangerCheckModel dangerCheckModel : dangerCheckModelList) {
                    TypeToken<List<QsTrackDetailTrackModel>> typeToken = new TypeToken<List<QsTrackDetailTrackModel>>() {
                    };
                    // Gson returns null for a null string, so a row without a stored track list
                    // ends up with a null list.
                    dangerCheckModel.setQsTrackDeatilelModels(
                            gson.fromJson(dangerCheckModel.getStrQsTrackDeatilelModels(),typeToken.getType()));
                }
            }
            return dangerCheckModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载没网的数据
     */
    private List<DangerCheckModel> loadOfflineFirstPageData(){
        // Returns the snapshot written by onSuccess: server rows (IsLocal = 0) with BAK1 "1",
        // newest first; only the track-detail list is rebuilt from its JSON column.
        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            List<DangerCheckModel> dangerCheckModelList = dbManager.selector(DangerCheckModel.class)
                    .where("IsLocal", "=", 0)
                    .and("BAK1","=","1")
                    .orderBy("TrackDate",true).findAll();
            if (dangerCheckModelList!=null&&dangerCheckModelList.size()>0){
                Gson gson = GSonUtil.getGSon();
                for (DangerCheckModel dangerCheckModel : dangerCheckModelList) {
                    dangerCheckModel.setQsTrackDeatilelModels(
                            gson.fromJson(dangerCheckModel.getStrQsTrackDeatilelModels(),new TypeToken<List<QsTrackDetailTrackModel>>(){}.getType()));
                }
            }
            return dangerCheckModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The page must be reset before loadData, because loadData decides between replacing and
     * appending from curPage.
     */
    private void refresh(){
        curPage = 1;
        loadData();
    }

    private View getEmptyView() {
        // Inflated against the list's parent without attaching, so the adapter can place it;
        // tapping it reloads page one.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view2, (ViewGroup) recyclerView.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return emptyView;
    }

    /**
     * xUtils binds this to all eight chips: tapping one clears that filter's text, hides its chip,
     * updates the wrapper and reloads from page one.
     */
    @Event({R.id.category_ll, R.id.status_ll, R.id.type_ll, R.id.start_time_ll, R.id.end_time_ll, R.id.record_ll, R.id.unit_ll, R.id.keyword_ll})
    private void filter(View view){

        switch (view.getId()){
            case R.id.category_ll:
                categoryTv.setText("");
                categoryLl.setVisibility(View.GONE);
                break;

            case R.id.status_ll:
                statusTv.setText("");
                statusLl.setVisibility(View.GONE);
                break;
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
            case R.id.record_ll:
                recordTv.setText("");
                recordLl.setVisibility(View.GONE);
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

        // Same all-empty rule as in onDangerFilterEvent, read from the TextViews after the cleared
        // one was emptied.
        if (TextUtils.isEmpty(categoryTv.getText().toString())&&TextUtils.isEmpty(statusTv.getText().toString())&& TextUtils.isEmpty(typeTv.getText().toString())
                &&TextUtils.isEmpty(startTimeTv.getText().toString())&&TextUtils.isEmpty(endTimeTv.getText().toString())&&TextUtils.isEmpty(recordTv.getText().toString())
                &&TextUtils.isEmpty(unitTv.getText().toString())&&TextUtils.isEmpty(keywordTv.getText().toString())){
            filterLl.setVisibility(View.GONE);
        }else{
            filterLl.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    /**
     * These getters return the current filter texts, as an empty string for a cleared filter.
     */
    public String getCategory(){
        return categoryTv.getText().toString();
    }

    public String getStatus(){
        return statusTv.getText().toString();
    }

    public String getType(){
        return typeTv.getText().toString();
    }

    public String getStartTime(){
        return startTimeTv.getText().toString();
    }

    public String getEndTime(){
        return endTimeTv.getText().toString();
    }

    public String getRecord(){
        return recordTv.getText().toString();
    }

    public String getUnit(){
        return unitTv.getText().toString();
    }

    public String getKeyWord(){
        return  keywordTv.getText().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; events arriving between view destruction
        // and onDestroy still reach the handlers.
        EventBus.getDefault().unregister(this);
    }
}
