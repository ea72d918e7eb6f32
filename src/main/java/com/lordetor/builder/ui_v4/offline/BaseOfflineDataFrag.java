/*
 * Lists locally queued upload records and sends them to the server one at a time, with subclasses
 * supplying the adapter, the database query, the actual API call and any cleanup after success.
 * The base class calls loadData on resume, on pull-to-refresh, on a SyncSuccessEvent and after
 * uploads, so the list always reflects what is still stored. submit runs on a worker thread. It
 * deletes the record when the response status is 200 or 202, and otherwise saves the failure text
 * in BAK5 and updates the record. Any UI feedback is posted back to the main thread. mDatas is
 * shared between the subclass's loadData and the row menu, which indexes it by adapter position.
 */
package com.lordetor.builder.ui_v4.offline;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordetor.builder.R;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.offline.SyncSuccessEvent;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.exception.AppException;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Abstract: a subclass must fill mDatas in loadData in the same order as its adapter rows, because
 * showMenu looks up records by adapter position.
 */
@ContentView(R.layout.frag_offline_data)
public abstract class BaseOfflineDataFrag extends BaseFragment {

    /**
     * Injected by xUtils from the content layout before onViewCreated runs.
     */
    @ViewInject(R.id.act_offline_list)
    RecyclerView recyclerView;
    @ViewInject(R.id.act_offline_submit)
    View btnSubmit;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Records currently shown, in adapter order; created in onViewCreated before initAdapter, so
     * subclasses can clear and refill it from loadData.
     */
    protected List<SyncModel> mDatas;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is cleared as soon as loadData returns; nothing waits for
                // an asynchronous reload.
                loadData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Must exist before initAdapter and before the first onResume reload, both of which may
        // touch it.
        mDatas = new ArrayList<>();
        initAdapter();
        // Registration lasts until onDestroy, but the view can be created again for the same
        // fragment instance, so a second register call is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSuccess(SyncSuccessEvent event) {
        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the page becomes visible, so changes made in other screens show up.
        loadData();
    }


    abstract void initAdapter();


    abstract void loadData();

    /**
     * Called from a worker thread and expected to block until the server answers; a null result is
     * treated as a failed call.
     */
    abstract ReponseModel callApi(SyncModel model) throws Throwable;

    /**
     * Runs on the worker thread after the record has already been deleted, so it can only use the
     * model still held in memory.
     */
    abstract void doAfterSyncSuccess(SyncModel model);

    /**
     * Must run off the main thread because callApi is synchronous. Outcomes: 200 deletes the
     * record, runs doAfterSyncSuccess and shows a success toast; 202 deletes it and shows the
     * server message; any other status, a null response or an exception keeps the record with
     * SYNC_STATUS 0 and the reason in BAK5. needRefresh is true for a single upload, which reloads
     * and closes the progress dialog here; a batch passes false and does both once at the end.
     */
    protected void submit(final SyncModel model, final boolean needRefresh) {
        try {
            final ReponseModel res = callApi(model);
            if (res == null) {
                model.setSYNC_STATUS(0);
                // Thrown on purpose so the AppException handler below records the failure.
                throw new AppException("接口调用失败");
            } else {
                if (res.getStatusCode() == 200) {
                    //提交成功
                    DbUtil.delete(model);
                    doAfterSyncSuccess(model);
                    MineExecutors.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.info("提交成功");
                            if (needRefresh) {
                                loadData();
                                dismissPgDialog();
                            }
                        }
                    });
                } else if (res.getStatusCode() == 201) {
                    // The server message for 201 goes through the catch into BAK5, where
                    // showErrorMsg can display it later.
                    throw new AppException(res.getMessage());
                } else if (res.getStatusCode() == 202) {
                    DbUtil.delete(model);
                    MineExecutors.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.info(res.getMessage());
                            if (needRefresh) {
                                loadData();
                                dismissPgDialog();
                            }
                        }
                    });
                } else {
                    model.setSYNC_STATUS(2);
                    throw new AppException(res.getMessage());
                }
            }

        } catch (final AppException e) {
            // Stores the message for the failure-reason dialog and keeps the record so the user
            // can retry it.
            model.setSYNC_STATUS(0);
            model.setBAK5(e.getMessage());
            DbUtil.update(model);
            MineExecutors.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.info("提交失败");
                    if (needRefresh) {
                        loadData();
                        dismissPgDialog();
                    }
                }
            });
        } catch (Throwable e) {
            model.setSYNC_STATUS(0);
            // Other errors, such as transport failures from callApi, get the network-failure
            // prefix followed by the exception message.
            model.setBAK5("网络连接失败\n" + e.getMessage());
            DbUtil.update(model);
            MineExecutors.executeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.info("提交失败");
                    if (needRefresh) {
                        loadData();
                        dismissPgDialog();
                    }
                }
            });
        }
    }


    /**
     * position indexes mDatas. The popup is anchored at the last touch-down point recorded by the
     * host, so the host must be OfflineDataListActivity or the cast fails. Menu ids: 1 uploads
     * this record, 2 shows the stored failure reason, 3 discards the record.
     */
    protected void showMenu(final int position) {
        FloatMenu floatMenu = new FloatMenu(getActivity());
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem().setTextColor(getResources().getColor(R.color.colorPrimary)).setId(1).setItem("提交"));
        items.add(new MenuItem().setTextColor(getResources().getColor(R.color.colorRed)).setId(2).setItem("失败原因"));
        items.add(new MenuItem().setTextColor(getResources().getColor(R.color.colorRed)).setId(3).setItem("取消提交"));
        floatMenu.items(items);
        if (items.size() > 0)
            floatMenu.show(((OfflineDataListActivity) getActivity()).getTouchPoint());
        floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    showPgDialog("正在上报，请等待...");
                    // The upload goes to a background executor because callApi blocks. needRefresh
                    // is true, so submit's UI runnable closes the dialog opened just above.
                    MineExecutors.asyncExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            submit(mDatas.get(position), true);
                        }
                    });
                }
                if (item.getId() == 2) {
                    showErrorMsg(mDatas.get(position));
                }

                if (item.getId() == 3) {
                    showCancelDialog(mDatas.get(position));
                }

            }
        });
    }

    /**
     * Discards the record from the local database only; nothing is sent to the server.
     * setCancelable(false) forces the user to pick one of the two buttons.
     */
    private void showCancelDialog(final SyncModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提醒");
        builder.setMessage("确定取消提交该数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DbUtil.delete(model);
                loadData();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    private void showErrorMsg(SyncModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("失败原因");
        // TextUtils.isEmpty covers both null and "", so a record with no stored reason shows the
        // generic network-failure text.
        builder.setMessage(TextUtils.isEmpty(model.getBAK5()) ? "网络连接失败" : model.getBAK5());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Bound by xUtils to the submit button's click. Passing needRefresh false stops each submit
     * from reloading, so there is a single reload and dialog close after the whole batch.
     */
    @Event(R.id.act_offline_submit)
    private void submitAll(View view) {
        // Each row is submitted in turn on one worker thread from a copy of mDatas, so a reload on
        // the main thread during the loop does not change the list being iterated.
        if (mDatas != null) {
            showPgDialog("正在上报，请等待...");
            final List<SyncModel> pending = new ArrayList<>(mDatas);
            MineExecutors.asyncExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (SyncModel model : pending) {
                        submit(model, false);
                    }
                    MineExecutors.executeOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                            dismissPgDialog();
                        }
                    });
                }
            });
        }
    }

    protected View getEmptyView() {
        // The parent is passed only for layout parameters (attachToRoot false), so the adapter can
        // attach the view itself as its empty view.
        View emptyview = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) recyclerView.getParent(), false);
        TextView content_tv = emptyview.findViewById(R.id.content_tv);
        content_tv.setText("暂无待上报数据");
        return emptyview;
    }

}
