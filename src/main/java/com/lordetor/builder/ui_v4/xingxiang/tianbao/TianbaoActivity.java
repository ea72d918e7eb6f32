/*
 * Lets the user fill in progress reports for a set of picked WBS rows, then save them as a draft
 * or submit them. Picked rows come in as JSON through the launch intent or later through
 * CheckEvent, or are rebuilt from a stored ProgressListModel when opened with a record ID. They
 * are merged into the flat sourceWbs list, and showData regroups that list by parent into the
 * two-level tree the adapter shows. Checking rows swaps the bottom panel and action bar so dates
 * can be set or rows deleted. commit turns every child row into a detail record, posts it, queues
 * it for sync on failure, and always stores it locally.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.xingxiang.tianbao.OnSubChooseDate;
import com.lordetor.builder.adapter.xingxiang.tianbao.WbsTianbaoAdapter;
import com.lordetor.builder.db.ProgressWbsModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.CheckEvent;
import com.lordetor.builder.event.xingxiang.WbsSubCheckEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.progress.ProgressDetailModel;
import com.lordetor.builder.model.progress.ProgressListModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_xingxiang_tianbao)
public class TianbaoActivity extends BaseTianbaoActivity {

    /**
     * Flat master list of every row being reported; the adapter's tree is rebuilt from it, and
     * doDelete removes from it.
     */
    private List<ProgressWbsModel> sourceWbs;

    /**
     * JSON of the picked rows, handed to WbsActivity by the add button; null when the activity
     * started without a "checked" extra, which makes onCheckEvent ignore events.
     */
    private String checked = "";
    /**
     * IDs of the rows the open date-range picker applies to, captured by chooseDate and read by
     * showChoosedDate.
     */
    private List<String> dateWbs;
    /**
     * Day-only format used both to show dates on rows and to parse them back into detail dates in
     * commit.
     */
    private SimpleDateFormat dateFormat2;
    private WbsTianbaoAdapter mAdapter;

    @ViewInject(R.id.act_xingxiang_wbs_list)
    RecyclerView recyclerView;

    /**
     * Latest batch of picked rows to merge, from the intent or the last CheckEvent.
     */
    private List<ProgressWbsModel> wbses;
    @ViewInject(R.id.act_xingxiang_tianbao_action1)
    View viewAction1;
    @ViewInject(R.id.act_xingxiang_tianbao_action2)
    View viewAction2;

    private TextView txtOpLeft;
    private TextView txtOpRight;
    /**
     * Record restored from the local database when reopened by ID; stays null for a fresh report.
     */
    private ProgressListModel mModel;
    private boolean isDraft;
    /**
     * Record ID passed through the "pid" extra; copied into the inherited mPID only when that is
     * still empty.
     */
    private String tmpID = "";

    /**
     * Name of the calling module; when set, leaving the screen asks whether to go back there.
     */
    private String mFromModule;
    /**
     * Start date given by the construction-record caller, used as the default start of each row.
     */
    private String mConsRecordCreateTime;


    /**
     * Starts a fresh report for the given rows, passing them as JSON along with the caller's
     * module name and start time.
     */
    public static void open(Activity activity, List<ProgressWbsModel> wbses, String name, String consTime) {
        Intent intent = new Intent(activity, TianbaoActivity.class);
        intent.putExtra("checked", new Gson().toJson(wbses));
        intent.putExtra("fromModule", name);
        intent.putExtra("consRecordCreateTime", consTime);
        activity.startActivity(intent);
    }

    /**
     * Reopens a stored report by its ID; getIntentData loads it from the database.
     */
    public static void open(Activity activity, String id) {
        Intent intent = new Intent(activity, TianbaoActivity.class);
        intent.putExtra("pid", id);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBarNormal();

        // Created before getIntentData, which formats restored dates with it, and before showData,
        // which fills dates with it.
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        sourceWbs = new ArrayList<>();

        mFromModule = getIntent().getStringExtra("fromModule");
        mConsRecordCreateTime = getIntent().getStringExtra("consRecordCreateTime");

        checked = getIntent().getStringExtra("checked");
        tmpID = getIntent().getStringExtra("pid");

        if (!TextUtils.isEmpty(checked)) {
            // Rows arrive as a JSON list under "checked"; without it wbses stays null and
            // getIntentData only handles the draft path.
            wbses = new Gson().fromJson(checked, new TypeToken<List<ProgressWbsModel>>() {
            }.getType());
        }
        // Order matters: rows must be merged before the adapter exists and showData builds the
        // tree, and the attachment adapter must exist before mFiles is refreshed below.
        getIntentData();
        initAdapter();
        initAttachAdapter();
        showData(true);
        // A loaded record's attachments fill mFiles once, so those added on screen stay through a
        // rebuild.
        if (mModel != null) {
            if (mModel.getPhotoList() != null) {
                mFiles.addAll(mModel.getPhotoList());
            }
            if (mModel.getVideoList() != null) {
                mFiles.addAll(mModel.getVideoList());
            }
            if (mModel.getVoiceList() != null) {
                mFiles.addAll(mModel.getVoiceList());
            }
            mAttachAdapter.notifyDataSetChanged();
        }

        // Registered after the first tree is built so CheckEvent and WbsSubCheckEvent only arrive
        // once the adapter is ready; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Asks at runtime for storage, camera and audio permissions each time the screen is
        // created; neither callback changes this screen's state.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission
                        .RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
    }

    /**
     * Merges wbses into sourceWbs, then, once per activity, restores a stored record. Each new row
     * starts unchecked and not completed, and its amount becomes what remains: drawing count minus
     * the amount already completed, floored at zero. For example, a drawing count of 100 with 30
     * done gives 70, and 10 with 15 done gives 0.
     */
    private void getIntentData() {
        if (wbses != null) {
            // IDs present before this call; rows whose ID is already listed are not added again.
            List<String> ids = new ArrayList<>();
            for (ProgressWbsModel w : sourceWbs) {
                ids.add(w.getId());
            }
            for (ProgressWbsModel w : wbses) {
                w.setCompleted(false);
                w.setChecked(false);
                if (w.getDrawingCountDouble() - w.getCompletionAmount() < 0) {
                    w.setCompletionAmount(0);
                } else {
                    w.setCompletionAmount(w.getDrawingCountDouble() - w.getCompletionAmount());
                }
                if (!ids.contains(w.getId())) {
                    sourceWbs.add(w);
                }
            }
        }
        // A "pid" extra means an existing record is being reopened from the local database, once,
        // so a later pick adds to it. Its stored JSON strings are expanded back into detail,
        // photo, video and voice lists.
        if (!TextUtils.isEmpty(tmpID) && mModel == null) {
            if (TextUtils.isEmpty(mPID)) {
                mPID = tmpID;
            }
            isDraft = true;
            try {
                DbManager db = JztApplication.getApplication().getDB();
                mModel = db.selector(ProgressListModel.class).where("P_ID", "=", mPID).findFirst();
                if (mModel != null) {
                    // Details are stored as JSON written with the same date pattern that commit
                    // uses when it fills the data string, so their dates parse back.
                    mModel.setData(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(mModel
                            .getDataStr(), new TypeToken<List<ProgressDetailModel>>() {
                    }.getType()));
                    if (!TextUtils.isEmpty(mModel.getPhotoListStr())) {
                        mModel.setPhotoList(new Gson().fromJson(mModel.getPhotoListStr(), new
                                TypeToken<List<QsAttachModel>>() {
                                }.getType()));
                        for (QsAttachModel a : mModel.getPhotoList()) {
                            // Types 1, 2 and 3 mark photo, video and voice; commit splits mFiles
                            // back into the three lists by this same value.
                            a.setType(1);
                        }
                    }
                    if (!TextUtils.isEmpty(mModel.getVideoListStr())) {
                        mModel.setVideoList(new Gson().fromJson(mModel.getVideoListStr(), new
                                TypeToken<List<QsAttachModel>>() {
                                }.getType()));
                        for (QsAttachModel a : mModel.getVideoList()) {
                            a.setType(2);
                        }
                    }
                    if (!TextUtils.isEmpty(mModel.getVoiceListStr())) {
                        mModel.setVoiceList(new Gson().fromJson(mModel.getVoiceListStr(), new
                                TypeToken<List<QsAttachModel>>() {
                                }.getType()));
                        for (QsAttachModel a : mModel.getVoiceList()) {
                            a.setType(3);
                        }
                    }
                    if (mModel.getData() != null) {
                        for (ProgressDetailModel detail : mModel.getData()) {
                            // Each detail is joined to its current WBS row from the database;
                            // details whose row is gone are skipped.
                            ProgressWbsModel wbs = db.selector(ProgressWbsModel.class).where("WBS_Id", "=", detail
                                    .getWBSId()).findFirst();
                            if (wbs == null) {
                                continue;
                            }
                            if (detail.getStartTime() != null) {
                                wbs.setStartTime(dateFormat2.format(detail.getStartTime()));
                            }
                            if (detail.getEndTime() != null) {
                                wbs.setEndTime(dateFormat2.format(detail.getEndTime()));
                            }
                            wbs.setCompleted(detail.isStatus());
                            wbs.setUnit(detail.getWBSUnit());
                            wbs.setDetail(detail);
                            wbs.setToSmall(detail.isToSmall());
                            // isDraft is set true a few lines above, so here the stored reported
                            // amount is restored as is rather than recomputed as a remainder.
                            if (isDraft) {
                                wbs.setCompletionAmount(detail.getCompletionAmount());
                            } else {
                                wbs.setCompleted(false);
                                if (wbs.getDrawingCountDouble() - detail.getCompletionAmount() < 0) {
                                    wbs.setCompletionAmount(0);
                                } else {
                                    wbs.setCompletionAmount(wbs.getDrawingCountDouble() - detail.getCompletionAmount());
                                }

                            }
                            sourceWbs.add(wbs);
                            // Re-serialized after each restored row so the add button hands
                            // WbsActivity the rows already on screen.
                            checked = new Gson().toJson(sourceWbs);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Swaps in the selection action bar, whose left text checks every row and right text clears
     * every check. It is inflated again on each call from switchBottomButton, and txtTitle, an
     * inherited field, is pointed at the new view.
     */
    private void setCustomActionBarOp() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = LayoutInflater.from(this).inflate(R.layout.view_actionbar_tianbai_op,
                null);
        txtOpLeft = customNav.findViewById(R.id.view_actionbar_left);
        txtTitle = customNav.findViewById(R.id.view_actionbar_title);
        txtOpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAll();
            }
        });
        txtOpRight = customNav.findViewById(R.id.view_actionbar_right);
        txtOpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unChooseAll();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customNav, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // The custom view's parent Toolbar takes its background and loses its content insets so
        // the bar is filled edge to edge without a gap.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setBackground(customNav.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        setTitle("形象进度填报");
    }

    /**
     * Restores the normal bar: back runs checkFinish, and add opens WbsActivity with the current
     * checked JSON so more rows can be picked.
     */
    private void setCustomActionBarNormal() {
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        checkFinish();
                        break;
                    case R.id.view_actionbar_right:
                        Intent it = new Intent(getApplicationContext(), WbsActivity.class);
                        it.putExtra("checked", checked);
                        startActivity(it);
                        break;
                }
            }
        });
        setTitle("形象进度填报");
    }

    @Override
    public void onBackPressed() {
        checkFinish();
    }

    /**
     * Without a calling module the screen just closes. Otherwise a dialog that cannot be dismissed
     * by touching outside asks whether to go back to that module or return to XingxiangActivity.
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing XingxiangActivity instance and closes the
     * activities above it. Both this and commit's handler end here.
     */
    private void checkFinish() {
        if (TextUtils.isEmpty(mFromModule)) {
            finish();
        } else {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_common_two_buttons, null);
            AlertDialog alertDialog = new AlertDialog.Builder(TianbaoActivity.this)
                    .setView(v)
                    .show();
            alertDialog.setCanceledOnTouchOutside(false);
            TextView title = v.findViewById(R.id.dlg_common_title);
            TextView btnLeft = v.findViewById(R.id.dlg_common_btn_left);
            TextView btnRight = v.findViewById(R.id.dlg_common_btn_right);
            title.setText("提示");
            btnLeft.setText("返回" + mFromModule);
            btnRight.setText("留在进度填报");
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), XingxiangActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    /**
     * Checks every group row and each of its children, then refreshes the list and the bottom
     * controls.
     */
    private void chooseAll() {
        for (ProgressWbsModel wbs : mAdapter.getData()) {
            wbs.setChecked(true);
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel item : wbs.getSubs()) {
                    item.setChecked(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    /**
     * Mirror of chooseAll: clears every group and child check, which returns the screen to its
     * normal bar and panel.
     */
    private void unChooseAll() {

        for (ProgressWbsModel wbs : mAdapter.getData()) {
            wbs.setChecked(false);
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel item : wbs.getSubs()) {
                    item.setChecked(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initAdapter() {
        DividerItemDecoration decoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        recyclerView.addItemDecoration(decoration);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; showData fills it with setNewData.
        mAdapter = new WbsTianbaoAdapter(new ArrayList<ProgressWbsModel>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_wbs_check:
                        chooseItem(position);
                        break;
                }
            }
        });
        // A date tap on a single child row opens the range picker for that row alone, so its own
        // dates are prefilled.
        mAdapter.setOnSubChooseDateListener(new OnSubChooseDate() {
            @Override
            public void dot(ProgressWbsModel wbs) {
                List<ProgressWbsModel> list = new ArrayList<>();
                list.add(wbs);
                chooseDate(list);
            }
        });
    }

    /**
     * Toggles a group row and copies its new state onto all its children, so a group check means
     * the whole group.
     */
    private void chooseItem(int position) {
        ProgressWbsModel wbs = mAdapter.getData().get(position);
        wbs.setChecked(!wbs.isChecked());
        if (wbs.getSubs() != null) {
            for (ProgressWbsModel item : wbs.getSubs()) {
                item.setChecked(wbs.isChecked());
            }
        }
        mAdapter.notifyDataSetChanged();
        switchBottomButton();
    }

    /**
     * Rebuilds the adapter's tree from sourceWbs. Entries are grouped by parent ID, and each group
     * hangs under its parent row loaded from the database. When fillDates is true, dates may be
     * filled in for entries coming from the construction-record module.
     */
    private void showData(boolean fillDates) {
        // Top-level rows of the tree being built; group order follows HashMap iteration, not the
        // order rows were added.
        List<ProgressWbsModel> data = new ArrayList<>();
        Map<String, List<ProgressWbsModel>> map = new HashMap<>();
        DbManager db = JztApplication.getApplication().getDB();
        for (ProgressWbsModel wbs : sourceWbs) {
            // Clears child lists on the flat rows first so tree links from an earlier rebuild do
            // not linger.
            wbs.setSubs(null);
        }
        for (ProgressWbsModel wbs : sourceWbs) {
            if (map.containsKey(wbs.getParentId())) {
                List<ProgressWbsModel> temp = map.get(wbs.getParentId());
                temp.add(wbs);
                map.put(wbs.getParentId(), temp);
            } else {
                List<ProgressWbsModel> temp = new ArrayList<>();
                temp.add(wbs);
                map.put(wbs.getParentId(), temp);
            }
        }
        try {
            for (String key : map.keySet()) {
                // Rows under this fixed parent ID are gathered under a made-up row named "WBS"
                // instead of a database row.
                if (TextUtils.equals(key, "00000000-0000-0000-0000-000000000000")) {
                    ProgressWbsModel w = new ProgressWbsModel();
                    w.setName("WBS");
                    w.setSubs(map.get(key));
                    data.add(w);
                } else {
                    ProgressWbsModel wbs = db.selector(ProgressWbsModel.class).where("WBS_Id", "=", key).findFirst();
                    if (wbs == null) {
                        // A parent missing from the database still gets an empty placeholder row,
                        // so its children stay visible.
                        wbs = new ProgressWbsModel();
                    }
                    List<ProgressWbsModel> list = map.get(key);
                    // fillDates is false after a delete, so dates the user already set on the
                    // remaining rows are not overwritten.
                    if (fillDates) {
                        // For the construction-record caller every rebuild with fillDates true
                        // resets each row's start to the caller's time, or today if none was
                        // given, and its end to today. This includes rows whose dates were edited
                        // earlier.
                        if (TextUtils.equals("施工记录", mFromModule) && list != null) {
                            for (ProgressWbsModel p : list) {
                                if (TextUtils.isEmpty(mConsRecordCreateTime)) {
                                    p.setStartTime(dateFormat2.format(Calendar.getInstance().getTime()));
                                } else {
                                    p.setStartTime(mConsRecordCreateTime);
                                }
                                p.setEndTime(dateFormat2.format(Calendar.getInstance().getTime()));
                            }
                        }
                    }
                    wbs.setSubs(list);
                    data.add(wbs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.setNewData(data);
    }

    /**
     * Receives a new pick of rows, replaces wbses with it and merges it into sourceWbs, keeping
     * rows already there by ID, then rebuilds the tree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckEvent(CheckEvent event) {
        if (checked == null) {
            return;
        }
        if (wbses == null) {
            wbses = new ArrayList<>();
        }
        wbses.clear();
        wbses.addAll(event.getList());
        getIntentData();
        showData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWbsSubCheck(WbsSubCheckEvent event) {
        switchBottomButton();
    }

    /**
     * True if any group row or any child row is checked. With a check the date and delete panel
     * and the selection bar are shown, and without one the save and submit panel and the normal
     * bar are shown.
     */
    private void switchBottomButton() {
        boolean hasChecked = false;
        for (ProgressWbsModel m : mAdapter.getData()) {
            if (m.isChecked()) {
                hasChecked = true;
                break;
            }
            if (m.getSubs() != null) {
                // This break leaves only the inner loop; the outer loop goes on, which does not
                // change the result once hasChecked is true.
                for (ProgressWbsModel item : m.getSubs()) {
                    if (item.isChecked()) {
                        hasChecked = true;
                        break;
                    }
                }
            }
        }
        if (hasChecked) {
            viewAction1.setVisibility(View.GONE);
            viewAction2.setVisibility(View.VISIBLE);
            setCustomActionBarOp();
        } else {
            viewAction1.setVisibility(View.VISIBLE);
            viewAction2.setVisibility(View.GONE);
            setCustomActionBarNormal();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void commit(int status/*0为保存 1为直接提交*/) {
        // Work runs on the IO executor so the network call and database writes stay off the main
        // thread; the handler brings control back to close the dialog.
        showPgDialog("正在提交，请等待");
        MineExecutors.ioExecutor().execute(() -> {
            List<ProgressWbsModel> retriveAll = retriveAll();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date now = Calendar.getInstance().getTime();
            LoginToken token = SpUtil.getInstance().getToken();
            ProgressListModel model = new ProgressListModel();
            // A report with no ID yet gets a fresh UUID and is flagged as new, so the finally
            // block inserts it rather than updating it.
            if (TextUtils.isEmpty(mPID)) {
                mPID = UUID.randomUUID().toString();
                model.setCreate(true);
            }
            model.setId(mPID);
            model.setReportTime(now);
            model.setReportUser(token.getRealName());
            model.setStatus("" + status);
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<ProgressDetailModel> data = new ArrayList<>();
            try {
                // Each child row in the tree becomes one detail. A restored detail keeps its ID,
                // so a resave updates the same entries, and new rows get a fresh UUID.
                for (ProgressWbsModel w : retriveAll) {
                    ProgressDetailModel detail = w.getDetail();
                    if (detail == null) {
                        detail = new ProgressDetailModel();
                    }
                    if (TextUtils.isEmpty(detail.getId())) {
                        detail.setId(UUID.randomUUID().toString());
                    }
                    detail.setPrjId(TokenUtil.getKey("pid"));
                    detail.setSPId(mPID);
                    if (!TextUtils.isEmpty(w.getStartTime())) {
                        // Row dates are day strings such as 2-digit month and day with a 4-digit
                        // year; an unparsable one throws, which sends control to the sync-queue
                        // catch below.
                        detail.setStartTime(dateFormat2.parse(w.getStartTime()));
                    }
                    if (!TextUtils.isEmpty(w.getEndTime())) {
                        detail.setEndTime(dateFormat2.parse(w.getEndTime()));
                    }
                    detail.setWBSId(w.getId());
                    detail.setWBSName(w.getName());
                    detail.setStatus(w.isCompleted());
                    detail.setWBSUnit(w.getUnit());
                    detail.setCompletionAmount(w.getCompletionAmount());
                    detail.setCreateTime(now);
                    detail.setToSmall(w.isToSmall());

                    data.add(detail);
                }
                model.setData(data);

                // Attachments are split into photo, video and voice lists by their type value, and
                // each list is also kept as JSON for storage.
                if (mFiles != null) {
                    List<QsAttachModel> photos = new ArrayList<>();
                    List<QsAttachModel> videos = new ArrayList<>();
                    List<QsAttachModel> voices = new ArrayList<>();
                    for (QsAttachModel a : mFiles) {
                        if (a.getType() == 1) {
                            photos.add(a);
                        }
                        if (a.getType() == 2) {
                            videos.add(a);
                        }
                        if (a.getType() == 3) {
                            voices.add(a);
                        }
                    }
                    model.setPhotoList(photos);
                    model.setVoiceList(voices);
                    model.setVideoList(videos);
                    model.setPhotoListStr(gson.toJson(photos));
                    model.setVoiceListStr(gson.toJson(voices));
                    model.setVideoListStr(gson.toJson(videos));
                    TianbaoUtil.retriveData(model);
                }

                // on failure the request is queued for later sync
                BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Progress/AddProgress", new
                        TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType());
                ReponseModel reponseModel = apiCaller.callSync(gson.toJson(model));
                // A null response or any status other than 200 leaves the report queued for later
                // sync; the local save below happens either way.
                if (reponseModel == null || reponseModel.getStatusCode() != 200) {
                    saveSyncModel(model);
                }
            } catch (Throwable ex) {
                saveSyncModel(model);
            } finally {
                // Runs after success, failure or exception, so the report is always written
                // locally with its details flattened to JSON and a name built from its rows.
                model.setDataStr(gson.toJson(model.getData()));
                model.setName(retriveListWbsName(model));
                updateWbsComplete(model, status);
                if (model.isCreate()) {
                    DbUtil.save(model);
                    // The message content is not read; any message dismisses the progress dialog
                    // and leads to checkFinish on the main thread.
                    handler.sendEmptyMessage(98);
                } else {
                    DbUtil.update(model);
                    handler.sendEmptyMessage(98);
                }
            }
        });
    }

    /**
     * Joins the row names of every detail with a space after each, for example "A" and "B" give "A
     * B ". It returns an empty string when there are no details.
     */
    private String retriveListWbsName(ProgressListModel model) {
        StringBuffer buffer = new StringBuffer();
        if (model.getData() != null) {
            for (ProgressDetailModel d : model.getData()) {
                buffer.append(d.getWBSName());
                buffer.append(" ");
            }
        }
        return buffer.toString();
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity,
     * which runs handleMessage on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            checkFinish();
        }
    };

    /**
     * Stores the request URL and JSON body as a pending sync entry with status 0 and the current
     * time in milliseconds. The body is written with a default Gson, not the dated one used for
     * the direct request, and any failure to save is ignored.
     */
    private void saveSyncModel(ProgressListModel model) {
        try {
            SyncModel s = new SyncModel();
            s.setREQ_URL("/Api/Schedule/Progress/AddProgress");
            s.setREQ_PARAM(new Gson().toJson(model));
            s.setSYNC_STATUS(0);
            s.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
            s.setBAK1("5");
            DbUtil.save(s);
        } catch (Exception ex1) {

        }
    }

    /**
     * Copies each detail's completed flag onto its stored WBS row. Only a submit (status 1) adds
     * the reported amount, so 30 stored plus 20 reported becomes 50, while a draft leaves amounts
     * unchanged. Details without a stored row are skipped.
     */
    private void updateWbsComplete(ProgressListModel model, int status) {
        try {
            for (ProgressDetailModel detail : model.getData()) {
                ProgressWbsModel wbs = JztApplication.getApplication().getDB().selector(ProgressWbsModel.class).where("WBS_Id", "=", detail.getWBSId()).findFirst();
                if (wbs != null) {
                    wbs.setCompleted(detail.isStatus());
                    if (status == 1) {
                        wbs.setCompletionAmount(wbs.getCompletionAmount() + detail.getCompletionAmount());
                    }
                    DbUtil.update(wbs);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Save keeps the report as a draft: status 0, and stored WBS amounts are left as they are.
     */
    @Event(R.id.act_xingxiang_tianbao_save)
    private void saveDraft(View v) {
        commit(0);
    }

    /**
     * Posts the report asynchronously with day-only dates; neither callback changes any state
     * here.
     */
    private void postProgress(ProgressListModel model) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        BuildApiCaller apiCaller = new BuildApiCaller("/Api/Schedule/Progress/AddProgress", new
                TypeToken<ReponseModel<LoginToken>>() {
                }.getType());
        apiCaller.call(gson.toJson(model), new ApiCallback() {
            @Override
            public void onFailure(String exMesg) {
                super.onFailure(exMesg);
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    /**
     * Submit asks for confirmation first, since the dialog warns that completed items cannot be
     * reported on again, and then runs commit with status 1.
     */
    @Event(R.id.act_xingxiang_tianbao_finish)
    private void commit(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认报出后已完成的分项部位不能继续填报，是否继续该操作？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commit(1);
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

    @Event(R.id.act_xingxiang_tianbao_choose_date)
    private void chooseRangeDate(View view) {
        chooseDate(retriveChoosed());
    }

    /**
     * Collects only checked child rows; group rows are containers and never go into a report.
     */
    private List<ProgressWbsModel> retriveChoosed() {
        List<ProgressWbsModel> list = new ArrayList<>();
        for (ProgressWbsModel wbs : mAdapter.getData()) {
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel w : wbs.getSubs()) {
                    if (w.isChecked()) {
                        list.add(w);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Every child row under every group, checked or not; this is what commit reports.
     */
    private List<ProgressWbsModel> retriveAll() {
        List<ProgressWbsModel> list = new ArrayList<>();
        for (ProgressWbsModel wbs : mAdapter.getData()) {
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel w : wbs.getSubs()) {
                    list.add(w);
                }
            }
        }
        return list;
    }

    /**
     * Remembers which rows the picked range applies to. Current dates are prefilled only for a
     * single row, and an empty start and end are sent for several. The result comes back through
     * onActivityResult under request code 999.
     */
    private void chooseDate(List<ProgressWbsModel> list) {
        dateWbs = new ArrayList<>();
        for (ProgressWbsModel wbs : list) {
            dateWbs.add(wbs.getId());
        }
        String startTime = "";
        String endTime = "";
        if (list.size() == 1) {
            ProgressWbsModel model = list.get(0);
            startTime = model.getStartTime();
            endTime = model.getEndTime();
        }
        Intent intent = new Intent(getApplicationContext(), RangeSelectActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        startActivityForResult(intent, 999);
    }

    @Event(R.id.act_xingxiang_tianbao_delete)
    private void delete(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelete();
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
     * Removes all checked child rows from sourceWbs by ID and rebuilds the tree without refilling
     * dates. If nothing is left, WbsActivity opens with no "checked" extra so rows can be picked
     * again.
     */
    private void doDelete() {
        List<ProgressWbsModel> list = retriveChoosed();
        List<String> ids = new ArrayList<>();
        for (ProgressWbsModel w : list) {
            ids.add(w.getId());
        }
        Iterator<ProgressWbsModel> iterator = sourceWbs.iterator();
        while (iterator.hasNext()) {
            ProgressWbsModel w = iterator.next();
            if (ids.contains(w.getId())) {
                iterator.remove();
            }
        }
        showData(false);
        if (sourceWbs.size() == 0) {
            Intent it = new Intent(getApplicationContext(), WbsActivity.class);
            startActivity(it);
        }
    }

    /**
     * Only an OK result for the range picker's request code is handled; a cancel leaves dates
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 999) {
                showChoosedDate(data);
            }
        }
    }

    /**
     * Writes the picked start and end strings onto every child row whose ID was recorded by
     * chooseDate, across all groups, then redraws the list.
     */
    private void showChoosedDate(Intent data) {
        String start = data.getExtras().getString("start");
        String end = data.getExtras().getString("end");
        for (ProgressWbsModel wbs : mAdapter.getData()) {
            if (wbs.getSubs() != null) {
                for (ProgressWbsModel w : wbs.getSubs()) {
                    if (dateWbs.contains(w.getId())) {
                        w.setStartTime(start);
                        w.setEndTime(end);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


}
