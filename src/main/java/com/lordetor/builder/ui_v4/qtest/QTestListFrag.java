/*
 * Shows one list of tracked records: hidden dangers, quality defects or quality checks, chosen by
 * mType 1, 2 or 3. The records are read from the local xUtils database, filtered by a status tab
 * and a search key, then sorted and numbered. loadData clears tracks and calls the loader for
 * mType. The loader decodes each row's DATA JSON with Gson and passes matching records through
 * addToList; loadData then sorts them, numbers them from 1 and refreshes WorkV4Adapter. EventBus
 * events trigger reloads or update the search key and the touch point. A first visible load also
 * asks ServerDataUtil for server data. Long press offers delete or revoke actions that call the
 * server; on failure they queue the request in the sync table and change the local cache.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.WorkV4Adapter;
import com.lordetor.builder.db.HiddenDangerItemModel;
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.sererdata.QTestSearchDataEvent;
import com.lordetor.builder.event.sererdata.QsTrackDeatilModelV4Event;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ModuleUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils fills the layout and the two annotated views, so mSwipeRefreshLayout and lstWork exist
 * only once the view has been injected; initAdapter, run from onViewCreated, relies on both.
 */
@ContentView(R.layout.frag_qtest_list)
public class QTestListFrag extends BaseFragment {

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.work_list)
    RecyclerView lstWork;

    /**
     * The adapter is built over the same list object as tracks, so loadData changes tracks in
     * place and then calls notifyDataSetChanged; tracks must not be reassigned after initAdapter.
     */
    WorkV4Adapter adapter;

    /**
     * Holds only the records that passed the status and key filters, in sorted order, so an
     * adapter position is also an index into this list (moveToDetail relies on that).
     */
    List<QsTrackDeatilModelV4> tracks;

    /**
     * Null until the first long press. The context menu listener checks for null; doDelete and
     * doCancel read it directly and are reached only from menus shown after a long press has set
     * it.
     */
    QsTrackDeatilModelV4 selectedModel;

    /**
     * Search text matched by addToList. An empty or null value disables the filter and also picks
     * the plain empty view instead of the search empty view.
     */
    private String key;
    /**
     * Tab index whose meaning depends on mType. For 1 and 2: 0 keeps record status 0 or 1, 1 keeps
     * 2, and 2 keeps 3. For 3: 0 keeps status 0, 1 or 2, and 1 keeps 3.
     */
    private int status;//状态类型
    /**
     * 1 loads hidden danger rows, 2 quality defect rows and 3 quality checking rows; any other
     * value loads nothing and shows the empty view.
     */
    private int mType;//类型
    /**
     * Screen position where the long press menu appears. It is replaced by each PointEvent and
     * stays (0,0) until the first one arrives.
     */
    private Point mPoint = new Point();

    /**
     * Arguments go into the Bundle so onCreate can read them back after the system recreates the
     * fragment. key may be null here.
     */
    public static QTestListFrag getInstance(int type, int status, String key) {
        QTestListFrag fragment = new QTestListFrag();

        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("mType", type);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This read uses an empty key name. The read below overwrites key with the "key" argument anyway,
        // so key can still end up null when no key was passed. TextUtils.isEmpty treats null as
        // empty in addToList.
        key = getArguments().getString("");
        if (TextUtils.isEmpty(key))
            key = "";

        key = getArguments().getString("key");
        // getInt returns 0 for a missing argument, and mType 0 matches no loader.
        mType = getArguments().getInt("mType");
        status = getArguments().getInt("status");

        // Paired with unregister in onDestroy, so the three subscriber methods receive events on
        // the main thread for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public
    void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQsTrackDeatilModelV4Event(QsTrackDeatilModelV4Event event) {
        // Ends any pull-to-refresh spinner before reading the database again. The null check
        // covers an event that arrives before the views are injected.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // refresh=true makes the loaders skip the progress dialog and the server requests and read
        // only the local tables.
        loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQTestSearchDataEvent(QTestSearchDataEvent event) {
        // The new key can be null; addToList and getEmptyView treat null the same as empty.
        key = event.getKey();
        loadData(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // refresh=false means every time the fragment becomes visible it shows local data at once
        // and also requests fresh server data behind a progress dialog.
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        // Only the next float menu uses this point; a menu that is already open does not move.
        mPoint = event.getmPoint();
    }

    private void initAdapter() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-requests the WBS data and the module's data for mType, then reloads the local
                // list at once. loadData(true) itself stops the spinner only in its failure
                // branch; otherwise onQsTrackDeatilModelV4Event does.
                if (mType == 1) {
                    ServerDataUtil.loadWBSData(getContext());
                    ServerDataUtil.loadHiddenDangerData(getContext());
                }
                if (mType == 2) {
                    ServerDataUtil.loadWBSData(getContext());
                    ServerDataUtil.loadQualityDefectData(getContext());
                }
                if (mType == 3) {
                    ServerDataUtil.loadWBSData(getContext());
                    ServerDataUtil.loadQualityCheckingData(getContext());
                }
                loadData(true);
            }
        });

        // Created once here and shared with the adapter; loadData only clears and refills it.
        tracks = new ArrayList<>();
        adapter = new WorkV4Adapter(R.layout.item_work_v4, tracks);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                moveToDetail(position);
            }
        });
        lstWork.setAdapter(adapter);
        lstWork.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(lstWork);
        // All matching rows come from the database in one pass, so paging is turned off.
        adapter.setEnableLoadMore(false);

        initCheXiaoShanChu();

    }


    /**
     * Sets up two routes to the same delete and revoke actions: a float menu on long press and the
     * list's context menu. Both map item ids the same way: 1 calls doDelete(0), 2 calls
     * doCancel(0), 3 calls doDelete(1) and 4 calls doCancel(1).
     */
    private void initCheXiaoShanChu() {
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // selectedModel is shared state read later by the dialogs. A newer long press
                // replaces it.
                selectedModel = (QsTrackDeatilModelV4) adapter.getItem(position);

                FloatMenu floatMenu = new FloatMenu(getActivity());

                List<MenuItem> menuItems = new ArrayList<MenuItem>();
                // The token is read on every press. Only records whose track person id equals the
                // logged-in user's UId can get any item.
                LoginToken loginToken = SpUtil.getInstance().getToken();
                // For quality checks, delete is offered at status 0 or 1 and revoke at status 2.
                // For the other types, delete is offered at status 0 and revoke at status 1, each
                // also gated by that module's permission. Example: mType 2, status 1, own record,
                // QualityDefect.Revoke granted gives only item 4.
                if (mType == 3) {
                    if ((selectedModel.getStatus() == 0 || selectedModel.getStatus() == 1)
                            && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                            && ModuleUtil.hasPermission(ModuleUtil.QualityChecking.Del)
                            ) {
                        menuItems.add(new MenuItem().setId(1).setItem("删除该工序"));// 质检 待处理
                    }
                    if (selectedModel.getStatus() == 2
                            && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                            && ModuleUtil.hasPermission(ModuleUtil.QualityChecking.Revoke)
                            ) {
                        menuItems.add(new MenuItem().setId(2).setItem("撤销该工序"));//质检已处理
                    }
                } else {
                    if (selectedModel.getStatus() == 0
                            && loginToken.getUId().equals(selectedModel.getTrackPersonId())) {

                        if (mType == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Del))
                            menuItems.add(new MenuItem().setId(3).setItem("删除该问题"));

                        if (mType == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Del))
                            menuItems.add(new MenuItem().setId(3).setItem("删除该问题"));
                    }

                    if (selectedModel.getStatus() == 1
                            && loginToken.getUId().equals(selectedModel.getTrackPersonId())) {

                        if (mType == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Revoke))
                            menuItems.add(new MenuItem().setId(4).setItem("撤销该问题"));

                        if (mType == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Revoke))
                            menuItems.add(new MenuItem().setId(4).setItem("撤销该问题"));
                    }
                }

                floatMenu.items(menuItems);
                // With no items the menu is not shown, but the press is still consumed by
                // returning true below.
                if (menuItems.size() > 0) {
                    floatMenu.show(mPoint);
                }

                // The listener can be attached after show because a click arrives only later, from
                // the user.
                floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(MenuItem item) {
                        if (item.getId() == 1) {
                            doDelete(0);
                        } else if (item.getId() == 2) {
                            doCancel(0);
                        } else if (item.getId() == 3) {
                            doDelete(1);
                        } else if (item.getId() == 4) {
                            doCancel(1);
                        }
                    }
                });
                return true;
            }
        });

        // The context-menu path compares the UId to the track person and checks the module
        // permissions, like the long-press menu.
        lstWork.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Uses the record from the most recent long press. For quality checks this route
                // offers delete only at status 0, while the long press menu also allows status 1.
                if (selectedModel != null) {
                    LoginToken loginToken = SpUtil.getInstance().getToken();
                    if (mType == 3) {
                        if (selectedModel.getStatus() == 0
                                && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                                && ModuleUtil.hasPermission(ModuleUtil.QualityChecking.Del)) {
                            menu.add(0, 1, 0, "删除该工序");  // 质检 待处理
                        }
                        if (selectedModel.getStatus() == 2
                                && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                                && ModuleUtil.hasPermission(ModuleUtil.QualityChecking.Revoke)) {
                            menu.add(0, 2, 0, "撤销该工序");  //质检已处理
                        }
                    } else {
                        if (selectedModel.getStatus() == 0
                                && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                                && ((mType == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Del))
                                || (mType == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Del)))) {
                            menu.add(0, 3, 0, "删除该问题");  //隐患/质量缺陷 待处理
                        }
                        if (selectedModel.getStatus() == 1
                                && loginToken.getUId().equals(selectedModel.getTrackPersonId())
                                && ((mType == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Revoke))
                                || (mType == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Revoke)))) {
                            menu.add(0, 4, 0, "撤销该问题"); //隐患/质量缺陷 已处理
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {

        // Returning false lets the selection go on to other fragments, so this check keeps
        // instances the user cannot see from acting on it.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case 1:
                    doDelete(0);//删除工序
                    break;
                case 2:
                    doCancel(0);//撤销 工序
                    break;
                case 3:
                    doDelete(1);//删除问题
                    break;
                case 4:
                    doCancel(1);//撤销 问题
                    break;
            }
        }

        return false;
    }

    /**
     * These are shared across calls. Each action copies the URL and parameters it sends so its
     * failure callback puts the same values into the sync table.
     */
    private String mApiUrl = "";
    private Map<String, Object> paramMap = new HashMap<>();

    //撤销
    private void doCancel(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("撤销");
        // type only changes the wording of the dialog. The URL and the cache table are chosen by
        // mType.
        builder.setMessage("是否要撤销该" + (type == 0 ? "工序？" : "问题？"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Clearing the shared map leaves Id as the only parameter sent.
                paramMap.clear();
                paramMap.put("Id", selectedModel.getId());

                //隐患问题撤销
                if (mType == 1) {
                    mApiUrl = "/Api/Safe/HiddenDangerMobile/SafeHDRevoke";
                }
                //质量缺陷撤销
                if (mType == 2) {
                    mApiUrl = "/Api/Quality/QualityDefectMobile/QualityDefectRevoke";
                }
                //质量检查撤销
                if (mType == 3) {
                    mApiUrl = "/Api/Quality/QualityCheckingMobile/QualityCheckingRevoke";
                }
                final String reqUrl = mApiUrl;
                final Map<String, Object> reqParams = new HashMap<>(paramMap);
                // Keeps the record chosen when the user confirmed, so a later long press cannot
                // change which row the failure callback edits.
                final QsTrackDeatilModelV4 reqTrack = selectedModel;

                // The response is parsed as ReponseModel<EmptyModel>; only success or failure
                // matters here.
                BuildApiCaller caller = new BuildApiCaller(mApiUrl, new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());

                caller.call(paramMap, new ApiCallback<EmptyModel>() {

                    @Override
                    public void onSuccess(EmptyModel data) {
                        // On success the local list is not reloaded directly; only the module's
                        // server data is requested again.
                        ToastUtil.info("撤销成功");
                        //隐患问题撤销
                        if (mType == 1) {
                            ServerDataUtil.loadHiddenDangerData(getContext());
                        }
                        // 质量缺陷撤销
                        if (mType == 2) {
                            ServerDataUtil.loadQualityDefectData(getContext());
                        }
                        // 质量检查撤销
                        if (mType == 3) {
                            ServerDataUtil.loadQualityCheckingData(getContext());
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure queues the exact request with SYNC_STATUS 0 so it can be sent
                        // later, then applies the revoke to the local cache so the user sees it
                        // now.
                        super.onFailure(message);

                        //请求失败，提交到sync表
                        SyncModel model = new SyncModel();
                        model.setREQ_URL(reqUrl);
                        model.setREQ_PARAM(new Gson().toJson(reqParams));
                        model.setSYNC_STATUS(0);
                        model.setBAK1("");
                        // Creation time is stored as the epoch milliseconds written as decimal
                        // text.
                        model.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                        DbUtil.save(model);

                        //更改本地缓存 隐患
                        if (mType == 1) {
                            HiddenDangerItemModel dbModel = new HiddenDangerItemModel();
                            // newTrack is the same object as the selected model, so setting status 0
                            // also changes the in-memory model. Only a row with a local id is
                            // rewritten. The first setDATA is replaced before update whenever the
                            // update runs.
                            QsTrackDeatilModelV4 newTrack = reqTrack;
                            dbModel.setDATA(new Gson().toJson(newTrack));
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                newTrack.setStatus(0);
                                dbModel.setDATA(new Gson().toJson(newTrack));
                                DbUtil.update(dbModel);
                            }
                        }

                        // 质量缺陷撤销
                        if (mType == 2) {
                            QualityDefectItemModel dbModel = new QualityDefectItemModel();
                            QsTrackDeatilModelV4 newTrack = reqTrack;
                            dbModel.setDATA(new Gson().toJson(newTrack));
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                newTrack.setStatus(0);
                                dbModel.setDATA(new Gson().toJson(newTrack));
                                DbUtil.update(dbModel);
                            }
                        }

                        // 质量检查撤销  工序
                        if (mType == 3) {
                            QualityCheckingItemModel dbModel = new QualityCheckingItemModel();
                            QsTrackDeatilModelV4 newTrack = reqTrack;
                            dbModel.setDATA(new Gson().toJson(newTrack));
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                newTrack.setStatus(0);
                                dbModel.setDATA(new Gson().toJson(newTrack));
                                DbUtil.update(dbModel);
                            }
                        }
                        // Reloads without server requests. A revoked record now has status 0, so
                        // it appears under tab 0 for every mType: for example, a defect revoked
                        // from status 1 moves from 1 to 0 but stays in tab 0.
                        loadData(true);
                    }
                });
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

    //删除
    private void doDelete(final int type) {
        // Follows the same flow as doCancel. On failure, though, the cached row is deleted instead
        // of being rewritten.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("删除");
        builder.setMessage("是否要删除该" + (type == 0 ? "工序？" : "问题？"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Only the Id entry is set here. The map is the shared field and is copied into
                // reqParams below for the failure path.
                paramMap.put("Id", selectedModel.getId());


                //隐患问题删除
                if (mType == 1) {
                    mApiUrl = "/Api/Safe/HiddenDangerMobile/Del";
                }
                //质量缺陷问题删除
                if (mType == 2) {
                    mApiUrl = "/Api/Quality/QualityDefectMobile/Del";
                }
                //质量检查工序删除
                if (mType == 3) {
                    mApiUrl = "/Api/Quality/QualityCheckingMobile/Del";
                }
                final String reqUrl = mApiUrl;
                final Map<String, Object> reqParams = new HashMap<>(paramMap);
                final QsTrackDeatilModelV4 reqTrack = selectedModel;

                BuildApiCaller caller = new BuildApiCaller(mApiUrl, new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
                caller.call(paramMap, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data) {
                        // As with revoke, success only asks for the module's data again; the list
                        // changes when that data is reloaded.
                        ToastUtil.info("删除成功");

                        //更新隐患数据
                        if (mType == 1) {
                            ServerDataUtil.loadHiddenDangerData(getContext());
                        }
                        ///更新质量缺陷数据
                        if (mType == 2) {
                            ServerDataUtil.loadQualityDefectData(getContext());
                        }
                        //更新质量检查数据
                        if (mType == 3) {
                            ServerDataUtil.loadQualityCheckingData(getContext());
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        // Queues the delete request in the sync table with SYNC_STATUS 0, just as
                        // doCancel does.
                        super.onFailure(message);

                        //请求失败，提交到sync表
                        SyncModel model = new SyncModel();
                        model.setREQ_URL(reqUrl);
                        model.setREQ_PARAM(new Gson().toJson(reqParams));
                        model.setSYNC_STATUS(0);
                        model.setBAK1("");
                        model.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                        DbUtil.save(model);

                        //更改本地缓存 隐患
                        if (mType == 1) {
                            HiddenDangerItemModel dbModel = new HiddenDangerItemModel();
                            dbModel.setDATA(new Gson().toJson(reqTrack));
                            // Only a record loaded from a table row has a positive local id. The
                            // row is then deleted by that id, so the record disappears from the
                            // next load.
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                DbUtil.delete(dbModel);
                            }
                        }

                        // 质量缺陷
                        if (mType == 2) {
                            QualityDefectItemModel dbModel = new QualityDefectItemModel();
                            dbModel.setDATA(new Gson().toJson(reqTrack));
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                DbUtil.delete(dbModel);
                            }
                        }

                        // 质量检查 工序
                        if (mType == 3) {
                            QualityCheckingItemModel dbModel = new QualityCheckingItemModel();
                            dbModel.setDATA(new Gson().toJson(reqTrack));
                            if (reqTrack.getLocalId() > 0) {
                                dbModel.setId(reqTrack.getLocalId());
                                DbUtil.delete(dbModel);
                            }
                        }
                        // Reloads locally so the deleted row drops out of the list even though the
                        // server call failed.
                        loadData(true);
                    }
                });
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
     * Rebuilds tracks from scratch on every call; refresh only decides whether the loader also
     * starts the server requests and the progress dialog.
     */
    private void loadData(boolean refresh) {
        seq = 1;
        tracks.clear();

        try {
            DbManager db = JztApplication.getApplication().getDB();
            // With no database the list stays empty and the empty view is shown.
            if (db != null) {
                if (mType == 1) {
                    //隐患
                    loadHiddenDanger(db, refresh);
                } else if (mType == 2) {
                    //质量缺陷
                    loadQualityDefect(db, refresh);
                } else if (mType == 3) {
                    //质量检查
                    loadQualityChecking(db, refresh);
                }
            }
        } catch (Throwable e) {
            // Any error from the selector or Gson ends up here. The list keeps whatever records
            // were added before the error, and those are still sorted and shown below.
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
            ToastUtil.info("加载失败");
        }

        // Sorts with QsTrackDeatilModelV4's own ordering, which replaces the order the rows came
        // back from the database.
        Collections.sort(tracks);
        seq = 1;
        // Numbers the sorted records for display: three records get seq 1, 2 and 3 in sorted
        // order.
        for (QsTrackDeatilModelV4 v : tracks) {
            v.setSeq(seq);
            seq++;
        }

        // A new empty view is inflated each time so its layout matches the current key.
        adapter.isUseEmpty(true);
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }

    private void addToList(QsTrackDeatilModelV4 v) {
        // An empty key keeps every record. Otherwise a record is kept when its WBS name or code
        // contains key, matched as a case-sensitive substring. A null WBS name or code does not
        // match.
        if (TextUtils.isEmpty(key) || (v.getWBSName() != null && v.getWBSName().contains(key))
                || (v.getCode() != null && v.getCode().contains(key))) {
            tracks.add(v);
        }
    }

    /**
     * First closes any progress dialog left by an earlier non-refresh load. In practice the dialog
     * shown below stays up until the next loadData call, for example one started by
     * onQsTrackDeatilModelV4Event.
     */
    private void loadHiddenDanger(DbManager db, boolean refresh) throws Throwable {
        dismissPgDialog();

        List<HiddenDangerItemModel> data = db.selector(HiddenDangerItemModel.class).orderBy("id", true).findAll();
        if (data != null) {
            for (HiddenDangerItemModel item : data) {
                // Each row stores a whole record as JSON in DATA. Gson returns null for a null or
                // empty string, and the null check below skips such rows.
                QsTrackDeatilModelV4 model = new Gson().fromJson(item.getDATA(), QsTrackDeatilModelV4.class);
                if (model != null) {

                    // setLocalId links the record to its table row so delete and revoke can find
                    // it again; kind marks the record as a hidden danger.
                    model.setLocalId(item.getId());
                    model.setKind(1);

                    //本地按状态筛选
                    if (status == 0) {
                        if (model.getStatus() == 0 || model.getStatus() == 1) {
                            addToList(model);
                        }
                    }
                    if (status == 1) {//已回复
                        if (model.getStatus() == 2)
                            addToList(model);
                    }
                    if (status == 2) { //已销项
                        if (model.getStatus() == 3)
                            addToList(model);

                    }
                }
            }
        }

        // Shows a dialog and starts the server requests this module needs: WBS, hidden danger,
        // question type, org and user data.
        if (!refresh) {
            showPgDialog("加载中...");
            ServerDataUtil.loadWBSData(getContext());
            ServerDataUtil.loadHiddenDangerData(getContext());
            ServerDataUtil.loadQuestionTypeData(getContext());
            ServerDataUtil.loadOrgData(getContext());
            ServerDataUtil.loadUserData(getContext());
        }
    }

    /**
     * Same flow as loadHiddenDanger, but over the quality defect table with kind 2.
     */
    private void loadQualityDefect(DbManager db, boolean refresh) throws Throwable {
        dismissPgDialog();

        List<QualityDefectItemModel> data = db.selector(QualityDefectItemModel.class).orderBy("id", true).findAll();
        if (data != null) {
            for (QualityDefectItemModel item : data) {
                QsTrackDeatilModelV4 model = new Gson().fromJson(item.getDATA(), QsTrackDeatilModelV4.class);
                if (model != null) {

                    model.setLocalId(item.getId());
                    model.setKind(2);

                    //本地按状态筛选
                    if (status == 0) {
                        if (model.getStatus() == 0 || model.getStatus() == 1) {
                            addToList(model);
                        }
                    }
                    if (status == 1) {//已回复
                        if (model.getStatus() == 2)
                            addToList(model);
                    }
                    if (status == 2) { //已销项
                        if (model.getStatus() == 3)
                            addToList(model);

                    }
                }
            }
        }

        // Requests the same reference data as the hidden danger loader, with quality defect data
        // in place of hidden danger data.
        if (!refresh) {


            showPgDialog("加载中...");

            ServerDataUtil.loadWBSData(getContext());
            ServerDataUtil.loadQualityDefectData(getContext());
            ServerDataUtil.loadQuestionTypeData(getContext());
            ServerDataUtil.loadOrgData(getContext());
            ServerDataUtil.loadUserData(getContext());
        }
    }

    /**
     * Same flow over the quality checking table with kind 3. This type has only two tabs.
     */
    private void loadQualityChecking(DbManager db, boolean refresh) throws Throwable {
        dismissPgDialog();

        List<QualityCheckingItemModel> data = db.selector(QualityCheckingItemModel.class).orderBy("id", true).findAll();
        if (data != null) {
            for (QualityCheckingItemModel item : data) {
                QsTrackDeatilModelV4 model = new Gson().fromJson(item.getDATA(), QsTrackDeatilModelV4.class);
                if (model != null) {

                    model.setLocalId(item.getId());
                    model.setKind(3);

                    //本地按状态筛选
                    if (status == 0) { //待处理
                        // Tab 0 keeps every status below 3. Tab 1 keeps status 3. Any other status
                        // value shows nothing.
                        if (model.getStatus() == 0 || model.getStatus() == 1 || model.getStatus() == 2) {
                            addToList(model);
                        }
                    }
                    if (status == 1) {//已处理
                        if (model.getStatus() == 3)
                            addToList(model);
                    }
                }
            }
        }

        // Requests only WBS, quality checking and user data; this module loads no question type or
        // org data.
        if (!refresh) {


            showPgDialog("加载中...");

            ServerDataUtil.loadWBSData(getContext());
            ServerDataUtil.loadQualityCheckingData(getContext());
            ServerDataUtil.loadUserData(getContext());
        }

    }

    private View getEmptyView() {
        // Inflates with the list's parent but does not attach, so the adapter can place the view
        // itself.
        View emptyView = getLayoutInflater().inflate(TextUtils.isEmpty(key) ? R.layout.empty_view2 : R.layout.view_search_empty, (ViewGroup) lstWork.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view reloads from the database only.
                loadData(true);
            }
        });
        return emptyView;
    }

    private void moveToDetail(int position) {
        // position comes from the adapter, whose data is tracks, so it indexes the same sorted and
        // filtered list.
        QsTrackDeatilModelV4 model = tracks.get(position);

        // The whole record is passed as JSON under "data", along with mType under "type". Types 1
        // and 2 open QTestDetailActivity, and type 3 opens QCheckDetailActivity.
        if (mType == 1 || mType == 2) {
            Intent intent = new Intent(getContext(), QTestDetailActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("data", new Gson().toJson(model));
            startActivity(intent);
        } else if (mType == 3) {
            //质量检查工序详情
            Intent intent = new Intent(getContext(), QCheckDetailActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("data", new Gson().toJson(model));
            startActivity(intent);
        }


    }

    /**
     * Counter used only by loadData, which resets it to 1 before numbering.
     */
    int seq = 1;

}
