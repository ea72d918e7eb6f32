/*
 * Shows a message list read from the local database, one page at a time, optionally filtered by a
 * search key typed into the list header. refresh() resets to page one and clears the list the
 * adapter shows, then loadData() queries the database, sorts the batch and appends it. Load-more,
 * swipe, typing, clearing the key and EventBus message events all lead into refresh or loadData.
 * Tapping a row marks it read locally and on the server, then opens a screen chosen by message
 * type and source type, some after an API detail fetch. Long-pressing offers removal, which
 * deletes locally even when the server call fails, saving a sync request instead.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.msg.MsgItemAdapter;
import com.lordetor.builder.db.HiddenDangerItemModel;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.msg.MsgReadEvent;
import com.lordetor.builder.event.sererdata.MsgDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.EmptyActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckAddActivity;
import com.lordetor.builder.ui_v4.dangers.DangerCheckDetailActivity;
import com.lordetor.builder.ui_v4.dangers.DangerDetailActivity;
import com.lordetor.builder.ui_v4.msg.ApplyInfoActivity;
import com.lordetor.builder.ui_v4.msg.NoticeActivity;
import com.lordetor.builder.ui_v4.msg.NoticeDetailActivity;
import com.lordetor.builder.ui_v4.qrcode.ScanActivity;
import com.lordetor.builder.ui_v4.qtest.QCheckDetailActivity;
import com.lordetor.builder.ui_v4.qtest.QTestDetailActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_msg)
public class MsgFrag extends BaseFragment {


    @ViewInject(R.id.frag_msgs)
    RecyclerView recyclerView;

    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.header_sep)
    View viewSep;

    /**
     * This is the same list instance handed to the adapter in initAdapter, so clearing or
     * appending here changes what the adapter shows once it is notified.
     */
    private List<MsgV2ItemModel> msgs;
    private MsgItemAdapter adapter;

    /**
     * One-based page index. loadData turns it into a row offset, and the load-more listener
     * advances it.
     */
    private int curPage = 1;
    private int PAGE_SIZE = 10;
    /**
     * The trimmed search text. When it is null or empty, loadData shows the grouped default list;
     * otherwise it runs a title/content search.
     */
    private String key;

    private EditText edtKey;
    private ImageView imgClear;

    private TextWatcher textWatcher;

    /**
     * Set by the first onVisible or by either message event, so the server message load in
     * onVisible runs at most once per fragment instance.
     */
    private boolean hasInit = false;
    /**
     * The last touch point from PointEvent, where the long-press float menu is shown.
     */
    private Point mPoint = new Point();

    /**
     * The position of the long-pressed row, set before the menu opens and read by doDelete when
     * the remove item is chosen.
     */
    private int choosedPosition;

    private Map<String, Object> paramMap = new HashMap<>();

    private TextView txtPer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy, so events keep arriving while the
        // view is destroyed and recreated in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgDataEvent(MsgDataEvent event) {
        // Reloads from the local database from page one. Marking messages read through
        // updateStatus posts MsgReadEvent as well, so this fragment refreshes itself after each
        // one.
        refresh();
        hasInit = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRead(MsgReadEvent event) {
        refresh();
        hasInit = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: getHeader, called from initAdapter, assigns edtKey, imgClear and txtPer,
        // which the watcher setup and loadData use.
        initAdapter();

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The server load is only started here. The spinner is stopped at once, and the
                // list is rebuilt from whatever the local database already holds.
                ServerDataUtil.loadMsgData(getContext());

                mSwipeRefreshLayout.setRefreshing(false);

                refresh();

            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke resets to page one and queries again with the new key.
                key = s.toString().trim();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        edtKey.addTextChangedListener(textWatcher);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header separator is shown while scrolling down (dy > 0) and hidden on upward
                // scrolls or a zero dy.
                if (dy > 0) {
                    viewSep.setVisibility(View.VISIBLE);
                } else {
                    viewSep.setVisibility(View.GONE);
                }
            }
        });

        refresh();
    }


    private void refresh() {
        // Must reset before loadData so the offset starts at zero. Clearing the shared list stops
        // old pages from staying above the new first page.
        curPage = 1;
        msgs.clear();
        loadData();
    }


    private View getEmptyView() {

        // Picks the plain empty layout when there is no key and the search-empty layout otherwise.
        // The view is rebuilt on each loadData so it matches the current key.
        View empty = getLayoutInflater().inflate(TextUtils.isEmpty(key) ? R.layout.empty_view2 : R.layout.view_search_empty, (ViewGroup) recyclerView.getParent(), false);
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return empty;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointEvent(PointEvent event) {
        mPoint = event.getmPoint();
    }

    private void initAdapter() {
        msgs = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MsgItemAdapter(R.layout.item_msg, msgs);
        adapter.addHeaderView(getHeader());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                deal(position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                choosedPosition = position;
                // Rows whose IsNotice() is true consume the long press without offering removal.
                if (msgs.get(position).IsNotice()) return true;

                FloatMenu floatMenu = new FloatMenu(getActivity());

                List<MenuItem> menus = new ArrayList<>();
                // A single menu item with id 1, which the click handler below checks before
                // calling doDelete.
                menus.add(new MenuItem().setId(1L).setItem("移除该消息"));
                floatMenu.items(menus);
                if (menus.size() > 0) {
                    floatMenu.show(mPoint);
                }
                floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                    @Override
                    public void onClick(MenuItem item) {
                        if (item.getId() == 1) {
                            doDelete();
                        }
                    }
                });
                return true;
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances the page before loading. If loadData throws, it steps curPage back so
                // the next load-more asks for the same page again.
                curPage++;
                loadData();
            }
        }, recyclerView);
        // Keeps load-more from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
    }

    private void doDelete() {
        // The message is captured when the dialog is built, so both callbacks below delete and
        // remove that same object, even if the list changes before the server answers.
        MsgV2ItemModel msg = adapter.getItem(choosedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("移除");
        builder.setMessage("是否要移除该消息？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Each delete gets its own paramMap, so Gson turns this message's ids into JSON
                // when the failure arrives.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("MessageReceiverId", msg.getMessageReceiverId());
                paramMap.put("Type", msg.getType());

                new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageDel", new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(paramMap, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel model) {
                        ToastUtil.info("移除成功");

                        // On success the row leaves both the database and the visible list. No
                        // sync record is kept, unlike the failure path.
                        DbUtil.delete(msg);
                        removeRow(msg);

                    }

                    @Override
                    public void onFailure(String err) {
                        super.onFailure(err);

                        // Queue the delete request for later sync and remove locally anyway
                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/BaseInfo/MessageMobile/SetMessageDel");
                        syncModel.setREQ_PARAM(new Gson().toJson(paramMap));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("");
                        syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");

                        DbUtil.save(syncModel);

                        DbUtil.delete(msg);
                        removeRow(msg);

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

    private void removeRow(MsgV2ItemModel msg) {
        // Removes the first row that is the same object or has the same id. If none matches, the
        // list is left as it is.
        List<MsgV2ItemModel> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == msg || Objects.equals(data.get(i).getId(), msg.getId())) {
                adapter.remove(i);
                return;
            }
        }
    }

    private View getHeader() {
        View head = getLayoutInflater().inflate(R.layout.frag_msg_head, (ViewGroup) recyclerView.getParent(), false);
        imgClear = head.findViewById(R.id.frag_msgs_search_clear);
        edtKey = head.findViewById(R.id.frag_msgs_search);
        txtPer = head.findViewById(R.id.frag_msgs_per);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached while the text is cleared, so setText("") does not
                // trigger its own refresh. The one explicit refresh below runs after the key is
                // reset.
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                refresh();

            }
        });

        txtPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only by loadPermanent when it shows a message, so taps before
                // that do nothing.
                if (v.getTag() != null) {
                    MsgV2ItemModel msg = (MsgV2ItemModel) v.getTag();
                    Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                    intent.putExtra("msgId", msg.getId());
                    startActivity(intent);
                }
            }
        });

        return head;
    }


    /**
     * Marks the message read in the database before the server answers. The posted MsgReadEvent
     * makes this fragment refresh. The server result does not change local state either way.
     */
    private void updateStatus(MsgV2ItemModel msg) {

        msg.setLook(true);
        DbUtil.update(msg);
        EventBus.getDefault().post(new MsgReadEvent());

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("MessageReceiverId", msg.getMessageReceiverId());
        paramMap.put("Type", msg.getType());
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(paramMap, new ApiCallback<EmptyModel>() {
            @Override
            public void onFailure(String err) {
                super.onFailure(err);
            }

            @Override
            public void onSuccess(EmptyModel model) {

            }
        });

    }

    private void deal(int pos) {
        // The position indexes the shared list directly, matching the data position the adapter
        // passes to its click listener.
        MsgV2ItemModel msg = msgs.get(pos);
        String id = msg.getSourceId();
        adapter.notifyDataSetChanged();
        // Without a search key, rows of type 6, 7, 5 and 9 are the grouped rows from page one and
        // open a list screen. During a search, the same types are ordinary result rows and open
        // their single detail.
        if (msg.getType() == 6) {
            if (TextUtils.isEmpty(key)) {
                startActivity(new Intent(getContext(), NoticeActivity.class).putExtra("flag", 0));
            } else {
                updateStatus(msg);
                Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                intent.putExtra("msgId", msg.getId());
                startActivity(intent);
            }
        } else if (msg.getType() == 7) {
            if (TextUtils.isEmpty(key)) {
                DbManager msgDb = JztApplication.getApplication().getDB();


                try {
                    // Marks every unread type-7 reminder read before opening the list. Each
                    // updateStatus posts its own MsgReadEvent, so three unread rows give three
                    // refreshes and three server calls.
                    List<Integer> types7 = new ArrayList<>();
                    types7.add(7);
                    List<MsgV2ItemModel> msg7s = msgDb.selector(MsgV2ItemModel.class).where("Type", "IN", types7).and("IsRemind", "=", true).and("IsLook", "=", false).orderBy("CreateTime", true).findAll();
                    if (msg7s != null) {
                        for (MsgV2ItemModel m : msg7s) {
                            updateStatus(m);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }


                startActivity(new Intent(getContext(), ApplyListActivity.class));
            } else {
                updateStatus(msg);
                Intent intent = new Intent(getContext(), ApplyInfoActivity.class);
                intent.putExtra("msgId", msg.getId());
                startActivity(intent);
            }
        } else if (msg.getType() == 5 || msg.getType() == 9) {

            if (TextUtils.isEmpty(key)) {
                startActivity(new Intent(getContext(), NoticeActivity.class).putExtra("flag", 1));
            } else {
                updateStatus(msg);
                Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                intent.putExtra("msgId", msg.getId());
                startActivity(intent);
            }
        } else if (msg.getType() == 8) {
            updateStatus(msg);
            Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
            intent.putExtra("msgId", msg.getId());
            startActivity(intent);

        } else {
            updateStatus(msg);

            DbManager dbManager = JztApplication.getApplication().getDB();
            if (dbManager != null) {
                try {
                    if (msg.getSourceType() == 1) {
                        HiddenDangerItemModel q = dbManager.selector(HiddenDangerItemModel.class).where("SID", "=", id).findFirst();
                        retriveDetail(msg);
                    } else if (msg.getSourceType() == 2) {
                        QualityDefectItemModel qf = dbManager.selector(QualityDefectItemModel.class).where("SID", "=", id).findFirst();
                        retriveDetail(msg);
                    } else if (msg.getSourceType() == 3) {
                        QualityCheckingItemModel qc = dbManager.selector(QualityCheckingItemModel.class).where("SID", "=", id).findFirst();
                        retriveDetail(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    private void moveToDetail(MsgV2ItemModel msg, QsTrackDeatilModelV4 ret) {
        // Reached with a null detail when the API callback delivers none, and shows a toast
        // instead of navigating.
        if (msg == null || ret == null) {
            ToastUtil.info("数据不存在");
        } else {
            //1-隐患,2-质量缺陷,3-质量检查
            if (msg.getSourceType() == 1) {
                if (ret.getStatus() == 3) {
                    DangerCheckDetailActivity.start(getActivity(), ret.getId(), 1);
                } else {
                    DangerDetailActivity.start(getActivity(), ret.getId());
                }
            } else if (msg.getSourceType() == 2) {
                Intent intent = new Intent(getContext(), QTestDetailActivity.class);
                intent.putExtra("type", 2);
                // Quality detail screens get the whole fetched detail as a JSON extra rather than
                // an id, with type 2 in both cases.
                intent.putExtra("data", new Gson().toJson(ret));
                startActivity(intent);
            } else if (msg.getSourceType() == 3) {
                Intent intent = new Intent(getContext(), QCheckDetailActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("data", new Gson().toJson(ret));
                startActivity(intent);
            }
        }
    }

    private void retriveDetail(MsgV2ItemModel msg) {

        // Source type 1 uses its own endpoint and model, and getDangerDetail chooses the screen by
        // status.
        if (msg.getSourceType() == 1) {
            getDangerDetail(msg);
            return;

        }

        String url = "";
        if (msg.getSourceType() == 2) {
            url = "/Api/Quality/QualityDefectMobile/GetQualityDefectDeatil";
        } else if (msg.getSourceType() == 3) {
            url = "/Api/Quality/QualityCheckingMobile/GetQualityCheckingDeatil";
        }

        // The progress dialog is dismissed in both callbacks, so each call that reaches the server
        // closes it again.
        showPgDialog("正在加载，请等待...");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("Id", msg.getSourceId());

        new BuildApiCaller(url, new TypeToken<ReponseModel<QsTrackDeatilModelV4>>() {
        }.getType()).
                call(paramMap, new ApiCallback<QsTrackDeatilModelV4>() {
                    @Override
                    public void onSuccess(QsTrackDeatilModelV4 ret) {

                        dismissPgDialog();
                        moveToDetail(msg, ret);

                    }

                    @Override
                    public void onFailure(String err) {

                        ToastUtil.info("网络连接中断");
                        dismissPgDialog();
                        super.onFailure(err);
                    }
                });

    }


    private void getDangerDetail(MsgV2ItemModel msg) {

        showPgDialog("正在加载，请等待...");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("Id", msg.getSourceId());

        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerDeatiled", new TypeToken<ReponseModel<DangerCheckModel>>() {
        }.getType()).
                call(paramMap, new ApiCallback<DangerCheckModel>() {
                    @Override
                    public void onSuccess(DangerCheckModel ret) {

                        dismissPgDialog();
                        // A returned id equal to this constant opens the empty screen; any other
                        // id is routed by status below.
                        if (ret.getId().equals("00000000-0000-0000-0000-000000000000")) {
                            EmptyActivity.start(getActivity());
                        } else {
                            // The danger record opens the editable add screen only at status 0 for
                            // its track person. Status 1 for the process person and status 2 for
                            // the validate person open the detail screen. Every other case opens
                            // the check-detail screen.
                            if (ret.getStatus() == 0 && ret.getTrackPersonId().equals(TokenUtil.getKey("uid"))) {
                                DangerCheckAddActivity.start(getActivity(), ret, 1);
                            } else if (ret.getStatus() == 1 && ret.getProcessPersonId().equals(TokenUtil.getKey("uid"))) {
                                DangerDetailActivity.start(getActivity(), ret.getId());
                            } else if (ret.getStatus() == 2 && ret.getValidatePersonId().equals(TokenUtil.getKey("uid"))) {
                                DangerDetailActivity.start(getActivity(), ret.getId());
                            } else {
                                DangerCheckDetailActivity.start(getActivity(), ret.getId(), 1);
                            }
                        }


                    }

                    @Override
                    public void onFailure(String err) {

                        ToastUtil.info("网络连接中断");
                        dismissPgDialog();
                        super.onFailure(err);
                    }
                });

    }




    /**
     * Unread counts for the three grouped rows. They are computed only on page one and handed to
     * the adapter again on every later page.
     */
    private long gg = 0;
    private long sys = 0;
    private long applyNum = 0;

    private void loadData() {

        Log.e("api-call-body", curPage + "");
        if (TextUtils.isEmpty(key)) {
            // The clear button is shown only while a search key is present.
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            try {

                // Converts the one-based page to a row offset, for example page 3 with 10 rows per
                // page skips 20 rows.
                int offset = PAGE_SIZE * (curPage - 1);

                List<MsgV2ItemModel> msgs = new ArrayList<>();
                List<MsgV2ItemModel> _msgs = new ArrayList<>();
                if (!TextUtils.isEmpty(key)) {

                    //搜索
                    WhereBuilder builder = WhereBuilder.b("Title", "LIKE", "%" + key + "%").or("Content", "LIKE", "%" + key + "%");
                    // A search matches Title or Content containing the key, keeps only IsRemind
                    // rows, leaves out type 4 and pages by offset, newest CreateTime first.
                    _msgs = dbManager.selector(MsgV2ItemModel.class).where("IsRemind", "=", true)
                            .and(builder).and("Type", "<>", 4)
                            .orderBy("CreateTime", true).limit(PAGE_SIZE).offset(offset)
                            .findAll();

                } else {

                    // Page one without a key starts with up to three grouped rows: the newest of
                    // type 6, of types 5 and 9 together, and of type 7. Each group also gets a
                    // count of its unread reminders.
                    if (curPage == 1) {
                        List<Integer> types6 = new ArrayList<>();
                        types6.add(6);
                        List<MsgV2ItemModel> _gg = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types6).and("IsRemind", "=", true).orderBy("CreateTime", true).limit(1).findAll();
                        gg = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types6).and("IsLook", "=", false).and("IsRemind", "=", true).count();
                        if (_gg != null) {
                            msgs.addAll(_gg);
                        }


                        List<Integer> types5 = new ArrayList<>();
                        types5.add(5);
                        types5.add(9);
                        List<MsgV2ItemModel> _sys = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types5).and("IsRemind", "=", true).orderBy("CreateTime", true).limit(1).findAll();
                        sys = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types5).and("IsLook", "=", false).and("IsRemind", "=", true).count();
                        if (_sys != null) {
                            msgs.addAll(_sys);
                        }

                        List<Integer> types7 = new ArrayList<>();
                        types7.add(7);
                        List<MsgV2ItemModel> apply = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types7).and("IsRemind", "=", true).orderBy("CreateTime", true).limit(1).findAll();
                        applyNum = dbManager.selector(MsgV2ItemModel.class).where("Type", "IN", types7).and("IsLook", "=", false).and("IsRemind", "=", true).count();
                        if (apply != null) {
                            msgs.addAll(apply);
                        }

                    }

                    // The paged body excludes type 4 and the three grouped type sets, so grouped
                    // messages appear only as the single rows added above.
                    _msgs = dbManager.selector(MsgV2ItemModel.class)
                            .where("Type", "<>", 5).and("Type", "<>", 4).and("Type", "<>", 9).and("Type", "<>", 6).and("Type", "<>", 7)
                            .and("IsRemind", "=", true)
                            .orderBy("CreateTime", true).limit(PAGE_SIZE).offset(offset)
                            .findAll();

                }


                if (_msgs != null) {
                    msgs.addAll(_msgs);
                }


                // Newest first, by release time when set, else by creation time
                Collections.sort(msgs, new Comparator<MsgV2ItemModel>() {
                    @Override
                    public int compare(MsgV2ItemModel o1, MsgV2ItemModel o2) {
                        Date d1 = DateUtil.retriveTimelineFormat(o1.getReleaseTime()).equals("0001/01/01") || o1.getReleaseTime() == null ? o1.getCreateTime() : o1.getReleaseTime();
                        Date d2 = DateUtil.retriveTimelineFormat(o2.getReleaseTime()).equals("0001/01/01") || o2.getReleaseTime() == null ? o2.getCreateTime() : o2.getReleaseTime();
                        if (d1.before(d2)) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });

                // Sorting covers only this batch. Each later page is appended after the earlier
                // rows and is not merged into their order.
                this.msgs.addAll(msgs);

                adapter.setGg(gg);
                adapter.setSys(sys);
                adapter.setApply(applyNum);
                // The check counts the whole batch, grouped rows included. For example, 3 grouped
                // rows plus 8 paged rows make 11, which is not below 10, so load-more stays open
                // until a page comes back short.
                if (msgs.size() < PAGE_SIZE) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } catch (Exception ex) {
                Log.e("MsgFrag", "loadData failed", ex);
                // Steps back the page that failed so the next load-more retries it, and completes
                // the load-more state so it can fire again.
                if (curPage > 1) curPage--;
                adapter.loadMoreComplete();
            }
        }

        // Runs even when the database is null, so the header state, empty view and adapter stay in
        // step with the current key.
        adapter.setSearch(!TextUtils.isEmpty(key));
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();

    }

    private void loadPermanent() {

        HashMap<String, Object> paramMap = new HashMap<>();
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMobilePermanentMessages", new TypeToken<ReponseModel<List<MsgV2ItemModel>>>() {
        }.getType()).
                call(paramMap, new ApiCallback<List<MsgV2ItemModel>>() {
                    @Override
                    public void onSuccess(List<MsgV2ItemModel> ret) {

                        // Only the first returned message is used. At status 3 the banner's
                        // visibility and tag are left as they were, and an empty or null result
                        // hides it.
                        if (ret != null && ret.size() > 0) {

                            MsgV2ItemModel msg = ret.get(0);
                            if (msg.getStatus() != 3) {
                                txtPer.setVisibility(View.VISIBLE);
                                txtPer.setText(msg.getTitle());
                                txtPer.setTag(msg);

                                DbManager db = JztApplication.getApplication().getDB();
                                if (db != null) {
                                    try {
                                        // Replaces any local row whose MessageId equals this
                                        // message's id, so repeated loads keep a single copy.
                                        // Database errors here are ignored.
                                        MsgV2ItemModel curMsg = db.selector(MsgV2ItemModel.class).where("MessageId", "=", msg.getId()).findFirst();
                                        if (curMsg != null) {
                                            db.delete(curMsg);
                                        }

                                        db.save(msg);

                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        } else {
                            txtPer.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onFailure(String err) {
                        super.onFailure(err);
                        // On failure the banner is hidden and the error text is shown as a toast.
                        txtPer.setVisibility(View.GONE);
                        ToastUtil.info(err);
                    }
                });


    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // The first time the fragment becomes visible, unless a message event came first, it asks
        // for a server message load.
        if (!hasInit) {
            ServerDataUtil.loadMsgData(getContext());
            hasInit = true;
        }
    }

    /**
     * xUtils binds this method to clicks on the header scan view and opens the scanner screen.
     */
    @Event(R.id.header_scan)
    private void scan(View view) {

        startActivity(new Intent(getActivity(), ScanActivity.class));

    }

    private void moveToSearch(View view) {
    }
}
