/*
 * Lists the locally stored messages of one category, chosen by the integer "flag" extra, and lets
 * the user search, open, mark as read and remove them. loadData queries the xUtils database into
 * msgs, the list the adapter displays, and refresh empties that list and reloads it whenever the
 * search key or the stored rows change. Bulk read, bulk delete and single delete call the server
 * first and change local rows in the callbacks, while opening a message marks it read locally
 * before calling. A choose mode swaps the action bar for a select bar and shows a bottom operation
 * bar for ticked rows. Raw touch coordinates are tracked so the long-press menu appears under the
 * finger.
 */
package com.lordetor.builder.ui_v4.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.msg.NoticeItemAdapter;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.msg.MsgReadEvent;
import com.lordetor.builder.event.sererdata.MsgDataEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_notice)
public class NoticeActivity extends BaseActivity {

    // 0 通知公告 ；1 系统消息 ；2 申请人员
    private int flag;
    /**
     * Changed only through setChooseMode, which also swaps the action bar, the bottom bar and the
     * adapter's checkbox state to match.
     */
    private boolean isChooseMode = false;
    /**
     * Both select-bar views are looked up again each time choose mode is entered, because
     * setChooseMode inflates a fresh custom bar every time.
     */
    private TextView txtOpLeft;
    private TextView txtOpRight;

    /**
     * The bottom bar holding the read and delete buttons; it is visible only while choose mode is
     * on.
     */
    @ViewInject(R.id.act_notice_op)
    View viewOp;
    @ViewInject(R.id.act_notices)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private NoticeItemAdapter adapter;
    /**
     * Trimmed search text. It is null until the first keystroke, and TextUtils.isEmpty treats null
     * and "" the same, so both mean no filter.
     */
    private String key;
    /**
     * The same list instance is handed to the adapter in initAdapter. refresh and loadData clear
     * and refill it in place, so assigning a new list here would leave the adapter showing stale
     * rows.
     */
    private List<MsgV2ItemModel> msgs;
    private TextView txtPer;
    private ImageView imgClear;
    private EditText edtKey;
    /**
     * Kept as a field so the clear button can detach it while it empties the search box.
     */
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. A second register on the same instance would
        // throw, so this must stay in onCreate only.
        EventBus.getDefault().register(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped straight away, and the list is then re-read from the
                // local database without waiting on any callback from loadMsgData.
                ServerDataUtil.loadMsgData(getApplicationContext());
                mSwipeRefreshLayout.setRefreshing(false);
                refresh();
            }
        });
        // This must run before setChooseMode and loadData. It creates the adapter both of them
        // use, and through getHeader it also sets imgClear, which loadData touches first.
        initAdapter();
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                }
            }
        });
        // An absent extra defaults to 0, the notice category. The same flag later selects the
        // database Types, the title and the activity a row click opens.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 2) {
            setTitle("申请人员");
        } else {
            setTitle(flag == 0 ? "通知公告" : "系统消息");
        }
        // isChooseMode is false here, so this call installs the normal bar with back and more
        // buttons, replacing the one set just above.
        setChooseMode(isChooseMode);
        loadData();
    }

    /**
     * Gathers the rows whose checkbox flag is set. With none ticked it only shows a toast, so the
     * non-empty list always takes the per-message path in readAllNotice rather than the
     * mark-everything path.
     */
    @Event(value = R.id.act_notice_op_read)
    private void readAll(View view) {
        List<MsgV2ItemModel> msgs = new ArrayList<>();
        for (MsgV2ItemModel datum : adapter.getData()) {
            if (datum.isChoosed()) {
                msgs.add(datum);
            }
        }
        if (msgs.size() == 0) {
            ToastUtil.info("尚未选择消息");
        } else {
            readAllNotice(msgs);
        }
    }

    /**
     * Gathers the ticked rows the same way as readAll, so delAllNotice gets a non-empty list and
     * deletes only those rows, never the whole category.
     */
    @Event(value = R.id.act_notice_op_del)
    private void delAll(View view) {
        List<MsgV2ItemModel> msgs = new ArrayList<>();
        for (MsgV2ItemModel datum : adapter.getData()) {
            if (datum.isChoosed()) {
                msgs.add(datum);
            }
        }
        if (msgs.size() == 0) {
            ToastUtil.info("尚未选择消息");
        } else {
            delAllNotice(msgs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgDataEvent(MsgDataEvent event) {
    }

    /**
     * Emptying msgs first matters because loadData only appends. Without the clear, every reload
     * would duplicate the rows.
     */
    private void refresh() {
        msgs.clear();
        loadData();
    }

    /**
     * Builds the query from flag and key and appends the matches to msgs. Only rows with IsRemind
     * true are returned, so messages removed by a bulk delete drop out, and results are ordered by
     * CreateTime descending.
     */
    private void loadData() {
        if (TextUtils.isEmpty(key)) {
            imgClear.setVisibility(View.GONE);
        } else {
            imgClear.setVisibility(View.VISIBLE);
        }
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                List<MsgV2ItemModel> result = new ArrayList<>();
                if (!TextUtils.isEmpty(key)) {
                    // The key is matched as a substring of either column. For example, key "会议"
                    // with flag 1 becomes Type IN (5,9) AND IsRemind = true AND (Title LIKE '%会议%'
                    // OR Content LIKE '%会议%').
                    WhereBuilder builder = WhereBuilder.b("Title", "LIKE", "%" + key + "%");
                    builder.or("Content", "LIKE", "%" + key + "%");
                    List<Integer> ints = new ArrayList<>();
                    // The screen flag maps to message Type values: 0 gives Type 6, 2 gives Type 7,
                    // and any other flag gives Types 5 and 9. The bulk SQL updates in
                    // readAllNotice and delAllNotice use the same mapping.
                    if (flag == 0) {
                        ints.add(6);
                    } else if (flag == 2) {
                        ints.add(7);
                    } else {
                        ints.add(5);
                        ints.add(9);
                    }
                    result = db.selector(MsgV2ItemModel.class)
                            .where("Type", "IN", ints)
                            .and("IsRemind", "=", true)
                            .and(builder)
                            .orderBy("CreateTime", true)
                            .findAll();
                } else {
                    List<Integer> ints = new ArrayList<>();
                    if (flag == 0) {
                        ints.add(6);
                    } else if (flag == 2) {
                        ints.add(7);
                    } else {
                        ints.add(5);
                        ints.add(9);
                    }
                    List<MsgV2ItemModel> result1 = db.selector(MsgV2ItemModel.class)
                            .where("Type", "IN", ints)
                            .and("IsRemind", "=", true)
                            .orderBy("CreateTime", true)
                            .findAll();
                    // findAll can return null when nothing matches, so it is checked before
                    // addAll.
                    if (result1 != null) {
                        result.addAll(result1);
                    }
                }
                msgs.addAll(result);
            } catch (Exception e) {
                // On any query failure msgs keeps whatever it already held, which after refresh is
                // nothing, and the adapter's load-more state is closed.
                adapter.loadMoreComplete();
            }
        }
        // The empty view is rebuilt on every load so it follows the current key: one layout for an
        // empty category, another for a search with no hits.
        adapter.setEmptyView(getEmptyView());
        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        msgs = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Row positions passed to the click listeners below index this same list, which is why
        // deal can read msgs.get(position) directly.
        adapter = new NoticeItemAdapter(R.layout.item_msg_notice, msgs);
        adapter.addHeaderView(getHeader());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                deal(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the model flag is flipped here. readAll, delAll and select-all read these
                // flags later rather than reading any view state.
                if (view.getId() == R.id.item_msg_choose) {
                    MsgV2ItemModel datum = (MsgV2ItemModel) adapter.getData().get(position);
                    datum.setChoosed(!datum.isChoosed());
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press is ignored in choose mode. Otherwise the position is saved for
                // doDelete, and a single-item menu opens at mPoint, the last ACTION_DOWN point
                // recorded in dispatchTouchEvent.
                if (!isChooseMode) {
                    choosedPosition = position;
                    FloatMenu floatMenu = new FloatMenu(NoticeActivity.this);
                    List<MenuItem> items = new ArrayList<>();
                    items.add(new MenuItem().setId(1L).setItem("删除该通知"));
                    floatMenu.items(items);
                    if (items.size() > 0) {
                        floatMenu.show(mPoint);
                    }
                    floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                        @Override
                        public void onClick(MenuItem item) {
                            if (item.getId() == 1L) {
                                doDelete();
                            }
                        }
                    });
                }
                // Returning true consumes the long press, so the ordinary item click does not fire
                // afterwards.
                return true;
            }
        });
        // This keeps the search header visible while the empty view is shown, so the user can
        // still edit or clear a search that found nothing.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
    }

    private PopupMenu mPopupMenu;

    private void showPopMenu() {
        // Anchored to imgRight, the more button installed by the normal bar. Both bulk actions
        // here pass null, which selects the whole-category path in readAllNotice and delAllNotice.
        mPopupMenu = new PopupMenu(this, imgRight);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_notice_operate);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                if (item.getItemId() == R.id.menu_notice_op_mult) {
                    setChooseMode(true);
                } else if (item.getItemId() == R.id.menu_notice_op_read) {
                    readAllNotice(null);
                } else if (item.getItemId() == R.id.menu_notice_op_del) {
                    delAllNotice(null);
                }
                return false;
            }
        });
        mPopupMenu.show();

    }

    /**
     * Asks for confirmation, then calls SetMessagesUnRemind on the server. A null or empty list
     * sends AllUnRemined true with an empty Messages list, and any other list sends one entry per
     * message. Local rows change only after the server reports success.
     */
    private void delAllNotice(final List<MsgV2ItemModel> msgs) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否要删除消息？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MessageDelParam messageDelParam = new MessageDelParam();
                messageDelParam.UserId = SpUtil.getInstance().getToken().getUId();
                if (msgs == null || msgs.size() == 0) {
                    messageDelParam.AllUnRemined = true;
                    messageDelParam.Messages = new ArrayList<>();
                } else {
                    List<MessageParam> params = new ArrayList<>();
                    for (MsgV2ItemModel msg : msgs) {
                        MessageParam param = new MessageParam();
                        param.MessageId = msg.getId();
                        // This entry's UserId carries the message's receiver id, unlike the outer
                        // UserId, which is the logged-in user's id taken from the stored token.
                        param.UserId = msg.getMessageReceiverId();
                        param.Type = msg.getType();
                        params.add(param);
                    }
                    messageDelParam.Messages = params;
                }
                new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessagesUnRemind",
                        new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType()).call(new Gson().toJson(messageDelParam), new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel emptyModel) {
                        ToastUtil.info("删除成功");
                        // The all path clears IsRemind in the database for every stored message of
                        // this screen's Types, including rows hidden by the current search key.
                        // The update runs inside the row loop, so when the adapter holds no rows
                        // nothing local changes.
                        if (msgs == null || msgs.size() == 0) {
                            for (MsgV2ItemModel datum : adapter.getData()) {
                                datum.setRemind(false);
                                if (flag == 0) {
                                    try {
                                        JztApplication.getApplication().getDB().execNonQuery(
                                                "update TBL_MODULE_MSG_V2 set IsRemind = 0 where Type == 6"
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        JztApplication.getApplication().getDB().execNonQuery(
                                                "update TBL_MODULE_MSG_V2 set IsRemind = 0 where " + (flag == 2 ? "Type == 7" : "Type = 5 or Type == 9")
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // The selected path matches rows to the sent messages by id and
                            // persists each match. Every row is unticked, matched or not, before
                            // choose mode ends.
                            List<Integer> aleatrPositions = new ArrayList<>();
                            int index = 0;
                            for (MsgV2ItemModel datum : adapter.getData()) {
                                for (MsgV2ItemModel msg : msgs) {
                                    if (TextUtils.equals(datum.getId(), msg.getId())) {
                                        datum.setRemind(false);
                                        DbUtil.update(datum);
                                        aleatrPositions.add(index);
                                    }
                                }
                                datum.setChoosed(false);
                                index++;
                            }
                        }
                        // After 200 ms the list is re-read, and the cleared rows drop out because
                        // they now have IsRemind false. Choose mode then ends and MsgDataEvent is
                        // posted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                                setChooseMode(false);
                                EventBus.getDefault().post(new MsgDataEvent());
                            }
                        }, 200);
                    }

                    @Override
                    public void onFailure(String e) {
                        // On failure nothing local is changed, so the ticked rows stay ticked and
                        // choose mode stays on.
                        super.onFailure(e);
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These three classes are serialized by Gson with their field names as JSON keys, so renaming
     * a field changes the request body. Fields left null are omitted from the JSON, while booleans
     * and ints are always written.
     */
    class MessageLookParam {
        boolean AllReaded;
        List<MessageParam> Messages;
    }

    class MessageDelParam {
        boolean AllUnRemined;
        String UserId;
        List<MessageParam> Messages;
    }

    /**
     * readAllNotice fills only MessageReceiverId and Type, and delAllNotice fills MessageId,
     * UserId and Type, so each request carries only the fields set for it.
     */
    class MessageParam {
        String MessageReceiverId;
        String MessageId;
        String UserId;
        int Type;
    }


    /**
     * Calls SetMessagesLooked without a confirmation dialog. A null or empty list sets AllReaded
     * true and sends an empty Messages list, and any other list sends receiver id and Type per
     * message.
     */
    private void readAllNotice(final List<MsgV2ItemModel> msgs) {
        MessageLookParam param = new MessageLookParam();
        if (msgs == null || msgs.size() == 0) {
            param.Messages = new ArrayList<>();
            param.AllReaded = true;
        } else {
            List<MessageParam> messageParams = new ArrayList<>();
            for (MsgV2ItemModel msg : msgs) {
                MessageParam messageParam = new MessageParam();
                messageParam.MessageReceiverId = msg.getMessageReceiverId();
                messageParam.Type = msg.getType();
                messageParams.add(messageParam);
            }
            param.Messages = messageParams;
        }
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessagesLooked",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(new Gson().toJson(param), new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                ToastUtil.info("已读成功");
                // The all path sets IsLook in the database for every stored message of the
                // screen's Types, not just the rows currently filtered by the key.
                if (msgs == null || msgs.size() == 0) {
                    for (MsgV2ItemModel datum : adapter.getData()) {
                        datum.setLook(true);
                        if (flag == 0) {
                            try {
                                JztApplication.getApplication().getDB().execNonQuery(
                                        "update TBL_MODULE_MSG_V2 set IsLook = 1 where Type == 6"
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JztApplication.getApplication().getDB().execNonQuery(
                                        "update TBL_MODULE_MSG_V2 set IsLook = 1 where " + (flag == 2 ? "Type == 7" : "Type = 5 or Type == 9")
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    for (MsgV2ItemModel datum : adapter.getData()) {
                        for (MsgV2ItemModel msg : msgs) {
                            if (TextUtils.equals(datum.getId(), msg.getId())) {
                                datum.setLook(true);
                                DbUtil.update(datum);
                            }
                        }
                        datum.setChoosed(false);
                    }
                }
                // No refresh is needed because IsLook does not filter the query. The
                // notifyDataSetChanged inside setChooseMode redraws the rows with their new read
                // state, and MsgReadEvent tells other listeners.
                setChooseMode(false);
                EventBus.getDefault().post(new MsgReadEvent());
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Entering choose mode inflates a fresh select bar, resets select-all and shows the bottom
     * bar. Leaving restores the back and more bar, unticks every row, restores the category title
     * and hides the bottom bar. Both paths finish by telling the adapter the mode and redrawing.
     */
    private void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
        if (isChooseMode) {
            isChooseAll = false;
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_notice_op, null);
            txtOpLeft = (TextView) mCustomView.findViewById(R.id.view_actionbar_left);
            txtTitle = (TextView) mCustomView.findViewById(R.id.view_actionbar_title);
            txtOpLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseMode(false);
                }
            });
            txtOpRight = (TextView) mCustomView.findViewById(R.id.view_actionbar_right);
            txtOpRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select-all toggles: a second tap unchecks every row. isChooseAll is
                    // reset each time choose mode is entered, so the first tap selects every
                    // row.
                    isChooseAll = !isChooseAll;
                    txtOpRight.setText(isChooseAll ? "取消全选" : "全选");
                    for (MsgV2ItemModel datum : adapter.getData()) {
                        datum.setChoosed(isChooseAll);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setCustomView(mCustomView, params);
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
            // After setCustomView the custom view's parent is the Toolbar. Copying the view's
            // background onto the Toolbar and zeroing its content insets lets the select bar span
            // the full width.
            Toolbar parent = (Toolbar) mCustomView.getParent();
            parent.setBackground(mCustomView.getBackground());
            parent.setContentInsetsAbsolute(0, 0);
            // The elevation call is limited to Lollipop and later, the first release where views
            // cast elevation shadows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0);
            }
            setTitle("选择");
            viewOp.setVisibility(View.VISIBLE);
        } else {
            // The right button opens showPopMenu, the only route to multi-select and to the
            // read-all and delete-all actions.
            setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_more_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left:
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            showPopMenu();
                            break;
                    }
                }
            });
            for (MsgV2ItemModel datum : adapter.getData()) {
                datum.setChoosed(false);
            }
            if (flag == 2) {
                setTitle("申请人员");
            } else {
                setTitle(flag == 0 ? "通知公告" : "系统消息");
            }
            viewOp.setVisibility(View.GONE);
        }
        adapter.setChooseMode(isChooseMode);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While choosing, Back first leaves choose mode, and only a second press closes the
        // activity.
        if (isChooseMode) {
            setChooseMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private View getHeader() {
        // The header is inflated against the RecyclerView's parent without attaching, so it gets
        // proper layout params before the adapter adds it.
        View view = getLayoutInflater().inflate(R.layout.frag_msg_head, (ViewGroup) recyclerView.getParent(), false);
        imgClear = (ImageView) view.findViewById(R.id.frag_msgs_search_clear);
        edtKey = (EditText) view.findViewById(R.id.frag_msgs_search);
        txtPer = (TextView) view.findViewById(R.id.frag_msgs_per);
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached while the box is emptied, so setText("") does not
                // trigger its own reload. Clearing then produces exactly one refresh, with key set
                // to "".
                edtKey.removeTextChangedListener(textWatcher);
                edtKey.setText("");
                key = "";
                edtKey.addTextChangedListener(textWatcher);
                refresh();
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke trims the text into key and reloads the whole list from the
                // database, with no debounce.
                key = s.toString().trim();
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        edtKey.addTextChangedListener(textWatcher);
        txtPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until some code sets this view's tag. The tag must be a
                // MsgV2ItemModel, otherwise the cast throws.
                if (v.getTag() != null) {
                    MsgV2ItemModel model = (MsgV2ItemModel) v.getTag();
                    Intent intent = new Intent(ContextUtil.getContext(), NoticeDetailActivity.class);
                    intent.putExtra("msgId", model.getId());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * The clicked row is marked read before leaving the screen. Flag 2 opens ApplyInfoActivity,
     * and any other flag opens NoticeDetailActivity. Both receive the message id under "msgId".
     */
    private void deal(int position) {
        MsgV2ItemModel model = msgs.get(position);
        model.getSourceId();
        updateStatus(model);
        adapter.notifyDataSetChanged();
        if (flag == 2) {
            Intent intent = new Intent(ContextUtil.getContext(), ApplyInfoActivity.class);
            intent.putExtra("msgId", model.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), NoticeDetailActivity.class);
            intent.putExtra("msgId", model.getId());
            startActivity(intent);
        }
    }

    /**
     * Kept as a field so the failure callback in doDelete can serialize the same request body. It
     * is cleared each time doDelete starts.
     */
    private Map<String, Object> paramMap = new HashMap<>();

    /**
     * The local IsLook flag is saved and MsgReadEvent posted before the server call, and a failed
     * call does not undo either change. The map sends only the receiver id and Type.
     */
    private void updateStatus(final MsgV2ItemModel model) {
        model.setLook(true);
        DbUtil.update(model);
        EventBus.getDefault().post(new MsgReadEvent());
        Map<String, Object> map = new HashMap<>();
        map.put("MessageReceiverId", model.getMessageReceiverId());
        map.put("Type", model.getType());
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * Deletes the row saved by the last long press. The model is fetched now, so the callbacks act
     * on that message, while adapter.remove still reads choosedPosition when the response arrives.
     */
    private void doDelete() {
        final MsgV2ItemModel msg = adapter.getItem(choosedPosition);
        paramMap.clear();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("移除");
        if (flag == 0) {
            dialog.setMessage("是否要移除该公告？");
        } else {
            dialog.setMessage("是否要移除该消息？");
        }
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                paramMap.put("MessageReceiverId", msg.getMessageReceiverId());
                paramMap.put("Type", msg.getType());
                new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageDel",
                        new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType()).call(paramMap, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel emptyModel) {
                        ToastUtil.info("移除成功");
                        DbUtil.delete(msg);
                        adapter.remove(choosedPosition);
                    }

                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                        // On failure the request is recorded as a SyncModel row with its URL, JSON
                        // body, status 0 and the current time in milliseconds. The message is then
                        // removed locally anyway, so the row disappears whether or not the server
                        // was reached.
                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/BaseInfo/MessageMobile/SetMessageDel");
                        syncModel.setREQ_PARAM(new Gson().toJson(paramMap));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("");
                        syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                        DbUtil.save(syncModel);
                        DbUtil.delete(msg);
                        adapter.remove(choosedPosition);
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private int choosedPosition;

    /**
     * Tapping the empty view runs refresh, which re-reads the database with the current key.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(TextUtils.isEmpty(key) ?
                        R.layout.empty_view2 : R.layout.view_search_empty,
                (ViewGroup) recyclerView.getParent(), false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return view;
    }

    /**
     * A single mutable Point, overwritten on each ACTION_DOWN. The long-press menu and every
     * PointEvent subscriber receive this same object.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point. Move and up events still post a PointEvent, but it
        // carries the last down position.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reset to false each time choose mode is entered.
     */
    private boolean isChooseAll;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
