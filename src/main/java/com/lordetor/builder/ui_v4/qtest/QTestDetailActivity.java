/*
 * Shows and edits one record of type 1 (HiddenDanger endpoints) or type 2 (QualityDefect
 * endpoints) as it moves through numbered stages. Stage 0 is while its tracks are written, 1 while
 * process entries are added, 2 while validate entries are added, and 3 after that. The record
 * comes in as JSON in the intent, by id from a deep link, or through a push message id; with none
 * of these, a new record is started. Field pickers and QTestDetailAddActivity return their results
 * through onActivityResult, which changes the shared tracks list and the selected* fields. Save,
 * submit, return and deliver all end in uploadAndCommit, which posts on a worker thread, queues
 * failed calls as SyncModel rows, keeps a local copy, and then finishes the screen through the
 * handler.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestTrackAdapter;
import com.lordetor.builder.db.DataModel;
import com.lordetor.builder.db.HiddenDangerItemModel;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.OrgItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.QualityDefectItemModel;
import com.lordetor.builder.db.QuestionTypeItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qstrack.QsTrackDeatilModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseOrgActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseQuestionTypeActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ModuleUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.tools.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Most state lives in fields shared across callbacks: mModel is the record, tracks is its editable
 * track list, and the selected* fields hold picker results until uploadAndCommit copies them into
 * mModel. mSelectTrackPosition and mSelectProcessPosition carry the row a menu was opened on to
 * the activity result that comes back later.
 */
@ContentView(R.layout.act_qtest_detail)
public class QTestDetailActivity extends BaseActivity {
    @ViewInject(R.id.act_qtest_detail_list)
    RecyclerView lstWork;
    /**
     * Holds the rows the main list shows, and it is the same list uploadAndCommit sends as the
     * record's track details. initAdapter replaces it with a new empty list, showData fills it,
     * and delTrack and onActivityResult change it in place.
     */
    private List<QsTrackDetailTrackModel> tracks;
    private QTestTrackAdapter adapter;

    /**
     * Stores the raw screen position of every ACTION_DOWN in mPoint so a FloatMenu opened by that
     * tap appears where the finger went down. The event is still passed on unchanged, so normal
     * touch handling is not affected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Written by both dispatchTouchEvent overrides and read by every FloatMenu.show call; it keeps
     * the last touch-down point in screen coordinates.
     */
    private Point mPoint = new Point();

    /**
     * Builds the header overflow menu from the user's permissions for the current type. Item 1
     * opens the return dialog and item 2 starts the zhuanjiao picker. Each item is added only when
     * ModuleUtil grants the matching Return or Deliver permission; with neither permission, an
     * empty menu is still shown.
     */
    private void showMenuTop() {
        FloatMenu menu = new FloatMenu(this);

        List<MenuItem> items = new ArrayList<>();
        if ((type == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Return)) || (type == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Return))) {
            items.add(new MenuItem().setId(1).setItem("退回"));
        }
        if ((type == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Deliver)) || (type == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Deliver))) {
            items.add(new MenuItem().setId(2).setItem("转交"));
        }
        menu.items(items);
        menu.show(mPoint);
        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {

                if (item.getId() == 1) {
                    showTuihuiDialog();
                } else if (item.getId() == 2) {
                    zhuanjiao();
                }
            }
        });
    }

    /**
     * Handles the menu icon on a main-list row. Only an editable record in stage 0 gets the
     * edit/delete menu for the track itself. In every other case the tap opens the bottom sheet
     * that lists the process and validate entries of the track at mSelectTrackPosition.
     */
    private void showMenuTrack() {
        if (getEditable() && getStatus() == 0) {


            FloatMenu menu = new FloatMenu(this);

            List<MenuItem> items = new ArrayList<>();
            items.add(new MenuItem().setId(1).setItem("编辑"));
            items.add(new MenuItem().setId(2).setItem("删除"));
            menu.items(items);
            menu.show(mPoint);
            menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(MenuItem item) {

                    if (item.getId() == 1) {
                        editTrack();
                    } else if (item.getId() == 2) {
                        delTrack();
                    }
                }
            });

        } else {
            showBottomDialog();
        }
    }

    /**
     * Opens the edit/delete menu for a validate entry in the bottom sheet, but only when the
     * record is editable and in stage 2. Otherwise the tap does nothing. The caller has already
     * stored the row index in mSelectProcessPosition, which editValidate and delValidate read.
     */
    private void showMenuValidate(View v) {
        if (getEditable() && getStatus() == 2) {
            FloatMenu menu = new FloatMenu(this, v);

            List<MenuItem> items = new ArrayList<>();
            items.add(new MenuItem().setId(1).setItem("编辑"));
            items.add(new MenuItem().setId(2).setItem("删除"));
            menu.items(items);
            menu.show(mPoint);
            menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(MenuItem item) {

                    if (item.getId() == 1) {
                        editValidate();
                    } else if (item.getId() == 2) {
                        delValidate();
                    }
                }
            });
        }
    }

    /**
     * Same pattern as showMenuValidate, but for process entries. It acts only when the record is
     * editable and in stage 1, and the chosen row index comes from mSelectProcessPosition.
     */
    private void showMenuProcess(View v) {
        if (getEditable() && getStatus() == 1) {

            FloatMenu menu = new FloatMenu(this, v);

            List<MenuItem> items = new ArrayList<>();
            items.add(new MenuItem().setId(1).setItem("编辑"));
            items.add(new MenuItem().setId(2).setItem("删除"));
            menu.items(items);
            menu.show(mPoint);
            menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(MenuItem item) {

                    if (item.getId() == 1) {
                        editProcess();
                    } else if (item.getId() == 2) {
                        delProcess();
                    }
                }
            });


        }
    }

    /**
     * subAdapter, bottomListType and subWorks are the state of the last bottom sheet opened.
     * bottomListType 1 means the sheet shows process entries and 2 means validate entries.
     * subWorks is its own list holding the same entry objects, so every insert or remove must be
     * applied both to it and to the track's list, as delProcess and onActivityResult do.
     */
    private QTestTrackAdapter subAdapter;
    private int bottomListType;
    private List<QsTrackDetailTrackModel> subWorks;

    /**
     * Inflated for an empty sheet list. The empty click listener consumes taps on the placeholder
     * so they do nothing.
     */
    private View getEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.empty_view2, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    /**
     * Opens a bottom sheet for the track at mSelectTrackPosition with two tabs that switch
     * subWorks between its process and validate lists. It starts on the process tab
     * (bottomListType 1).
     */
    private void showBottomDialog() {
        // Makes the sheet 80 percent of the screen height minus 120 pixels. For example, a
        // 2000-pixel screen gives 0.8 × 2000 − 120 = 1480 as the minimum view height.
        double winHeight = 0.8 * ScreenUtils.getScreenHeight(this) - 120;

        final BottomSheetDialog dialog = new MyBottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_bottom_qtest, null);
        view.setMinimumHeight((int) winHeight);
        final TextView txtProcess = (TextView) view.findViewById(R.id.view_bottom_qtest_process);
        final TextView txtValidate = (TextView) view.findViewById(R.id.view_bottom_qtest_validate);
        TextView txtClose = (TextView) view.findViewById(R.id.view_bottom_qtest_close);
        final RecyclerView lstBottom = (RecyclerView) view.findViewById(R.id.view_bottom_qtest_list);
        subWorks = new ArrayList<>();
        bottomListType = 1;
        // Reads through mModel's track list rather than tracks. showData filled tracks with these
        // same objects in the same order, and tracks is only edited from the stage-0 edit menu,
        // which opens no sheet, so the index points at the same track in both.
        if (mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getProcessList() != null) {
            subWorks.addAll(mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getProcessList());
        }
        // The adapter takes the editable flag and stage once, when it is built here. Changes made
        // later while the sheet is open are not reflected in it.
        subAdapter = new QTestTrackAdapter(R.layout.item_qtest_track, subWorks, type, 2, getEditable(), getStatus());
        subAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped row for the edit and delete handlers. The menu shown depends
                // on the active tab: process entries in stage 1 and validate entries in stage 2.
                if (view.getId() == R.id.item_qtest_track_menu) {
                    mSelectProcessPosition = position;
                    if (bottomListType == 1) {
                        showMenuProcess(view);
                    } else if (bottomListType == 2) {
                        showMenuValidate(view);
                    }

                }
            }
        });
        lstBottom.setAdapter(subAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_sep));
        lstBottom.addItemDecoration(divider);
        lstBottom.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Shows the placeholder whenever subWorks is empty, for example when the track has no
        // entries yet for the chosen tab.
        subAdapter.setEmptyView(getEmptyView());
        subAdapter.isUseEmpty(true);
        subAdapter.bindToRecyclerView(lstBottom);
        subAdapter.setEnableLoadMore(false);
        // Switching tabs rebuilds subWorks from the track's list and recolors the two tab labels.
        // A null list on the model is first replaced by an empty one so that addAll always has a
        // list to copy.
        txtProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomListType = 1;
                txtProcess.setTextColor(getResources().getColor(R.color.colorPrimary));
                txtValidate.setTextColor(getResources().getColor(R.color.colorText999));
                subWorks.clear();
                if (mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getProcessList() == null) {
                    mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).setProcessList(new ArrayList<QsTrackDetailTrackModel>());
                }
                subWorks.addAll(mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getProcessList());
                subAdapter.notifyDataSetChanged();
            }
        });
        // Mirrors the process tab for validate entries and sets bottomListType to 2, so row menus
        // go to showMenuValidate.
        txtValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomListType = 2;
                txtProcess.setTextColor(getResources().getColor(R.color.colorText999));
                txtValidate.setTextColor(getResources().getColor(R.color.colorPrimary));
                subWorks.clear();
                if (mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getValidateList() == null) {
                    mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).setValidateList(new ArrayList<QsTrackDetailTrackModel>());
                }
                subWorks.addAll(mModel.getQsTrackDeatilelModels().get(mSelectTrackPosition).getValidateList());
                subAdapter.notifyDataSetChanged();
            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Clears the sheet container's default background so the view's own rounded or transparent
        // look shows. Any failure, such as the parent not being a ViewGroup, is only logged and
        // the sheet still opens.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();


    }

    /**
     * A dialog receives touches in its own window, so the activity's dispatchTouchEvent never sees
     * taps inside the sheet. This override updates the shared mPoint instead, so menus opened from
     * sheet rows appear at the tap.
     */
    class MyBottomSheetDialog extends BottomSheetDialog {
        public MyBottomSheetDialog(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mPoint.x = (int) ev.getRawX();
                mPoint.y = (int) ev.getRawY();
            }

            return super.dispatchTouchEvent(ev);
        }

    }


    /**
     * The ids of tracks, process entries and validate entries the user deleted. They are sent as
     * batch deletes at the start of the next uploadAndCommit, before the record itself is posted.
     */
    protected List<String> delTrackIds = new ArrayList<>();
    protected List<String> delProcessIds = new ArrayList<>();
    protected List<String> delValidateIds = new ArrayList<>();

    /**
     * The Handler is created during activity construction on the main thread, so handleMessage
     * runs there and can touch views after the worker thread finishes. The message's what value is
     * not checked. It closes the progress dialog and finishes the activity. For deep-link entries
     * it brings MainActivity forward with CLEAR_TOP first, and then reloads the list data for the
     * current type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            if (isFromIntent) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            if (type == 1) {
                ServerDataUtil.loadHiddenDangerData(getApplicationContext());
            }
            if (type == 2) {
                ServerDataUtil.loadQualityDefectData(getApplicationContext());
            }
        }
    };

    /**
     * status is the stage to store, given as integer text. trigType selects the follow-up call: 0
     * for none, 1 for a return using mUpdateType, and 2 for a deliver. All network work runs
     * synchronously on a new thread. Phase order is the three delete batches, then the main record
     * post, then saving the local copy, then the return or deliver call, then the completion
     * message.
     */
    private void uploadAndCommit(final String status, final int trigType) {
        showPgDialog("正在加载，请稍后……");
        // Both buttons are disabled so a second tap cannot start another upload. They are not
        // enabled again, because the handler finishes the activity when the worker ends.
        btnSubmit.setEnabled(false);
        btnSave.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoints are picked by type. For a type other than 1 or 2, both stay as
                // empty strings.
                String urlDel = "";
                String url = "";
                Map<String, Object> map = new HashMap<>();
                if (type == 1) {
                    url = "/Api/Safe/HiddenDangerMobile/Add";
                    urlDel = "/Api/Safe/HiddenDangerMobile/DelHiddenDangerDetail";

                }
                if (type == 2) {
                    url = "/Api/Quality/QualityDefectMobile/Add";
                    urlDel = "/Api/Quality/QualityDefectMobile/DelQCheckingetailed";
                }
                try {

                    // map is reused across all phases and cleared before each request. When
                    // callSync throws, the request is written to the database as a SyncModel with
                    // SYNC_STATUS 0 and the current time in milliseconds, so it can be replayed
                    // later. Only thrown failures are queued here; the returned response is not
                    // examined.
                    if (delTrackIds.size() > 0) {
                        map.clear();
                        map.put("Ids", delTrackIds);
                        new BuildApiCaller(urlDel, new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                        }.getType()).callSync(map);
                    }
                } catch (Throwable e) {
                    SyncModel model = new SyncModel();
                    model.setREQ_URL(urlDel);
                    model.setREQ_PARAM(new Gson().toJson(map));
                    model.setSYNC_STATUS(0);
                    model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                    DbUtil.save(model);
                }

                try {

                    // Same pattern for process entries. The same delete endpoint is used, only the
                    // Ids list changes.
                    if (delProcessIds.size() > 0) {
                        map.clear();
                        map.put("Ids", delProcessIds);
                        new BuildApiCaller(urlDel, new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                        }.getType()).callSync(map);
                    }
                } catch (Throwable e) {
                    SyncModel model = new SyncModel();
                    model.setREQ_URL(urlDel);
                    model.setREQ_PARAM(new Gson().toJson(map));
                    model.setSYNC_STATUS(0);
                    model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                    DbUtil.save(model);
                }

                try {

                    // Same pattern for validate entries. If delValidateIds is empty, nothing is
                    // sent and nothing is queued.
                    if (delValidateIds.size() > 0) {
                        map.clear();
                        map.put("Ids", delValidateIds);
                        new BuildApiCaller(urlDel, new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                        }.getType()).callSync(map);
                    }
                } catch (Throwable e) {
                    SyncModel model = new SyncModel();
                    model.setREQ_URL(urlDel);
                    model.setREQ_PARAM(new Gson().toJson(map));
                    model.setSYNC_STATUS(0);
                    model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                    DbUtil.save(model);
                }

                if (type == 1) {
                    url = "/Api/Safe/HiddenDangerMobile/Add";
                }
                if (type == 2) {
                    url = "/Api/Quality/QualityDefectMobile/Add";
                }
                // 发送更新主表请求
                try {
                    // mModel is still null on the first upload of a brand-new record. It is
                    // created here and marked local until a 200 response clears that flag.
                    if (mModel == null) {
                        mModel = new QsTrackDeatilModelV4();
                        mModel.setLocal(true);
                    }
                    LoginToken loginToken = SpUtil.getInstance().getToken();
                    // In add mode getUUID creates the id once and returns it on every later call.
                    // Saving a draft twice therefore posts and queues the same record id, rather
                    // than creating a second record.
                    mModel.setId(getUUID());
                    mModel.setPId(loginToken.getProjectId());
                    mModel.setCode(edtCode.getText().toString());
                    // Integer.parseInt throws on text that is not a number, and that would take
                    // the catch path below. The stage is set before the date logic, so the
                    // getStatus calls after this line read the new stage and not the one shown on
                    // screen.
                    mModel.setStatus(Integer.parseInt(status));
                    // A record keeps its original track person; the logged-in user fills the field
                    // only when it is empty.
                    if (TextUtils.isEmpty(mModel.getTrackPersonId())) {
                        mModel.setTrackPersonId(loginToken.getUId());
                    }
                    // 问题类型
                    if (selectedType != null) {
                        mModel.setQuestionType(selectedType.getName());
                        mModel.setQuestionTypeName(selectedType.getName());
                    }
                    if (choosedOrg != null) {
                        mModel.setOrg(choosedOrg.getName());
                    }
                    // WBSId only ever comes from the picker. When the user typed text into edtWBS,
                    // that text replaces the picked name on the next line but leaves the picked
                    // id.
                    if (selectedWBS != null) {
                        mModel.setWBSId(selectedWBS.getId());
                        mModel.setWBSName(selectedWBS.getName());
                    }
                    if (!TextUtils.isEmpty(edtWBS.getText().toString())) {
                        mModel.setWBSName(edtWBS.getText().toString());
                    }
                    // A missing track date is set to the time of the first upload and then kept on
                    // later saves.
                    if (mModel.getTrackDate() == null) {
                        mModel.setTrackDate(Calendar.getInstance().getTime());
                    }
                    if (selectedProcessUser != null) {
                        mModel.setProcessPersonId(selectedProcessUser.getUid());
                        mModel.setProcessRealName(selectedProcessUser.getSuserName());
                    }
                    // Worked example: submitting from stage 1 sends "2", so the process date is
                    // set to now. Saving a draft while still in stage 1 keeps any process date
                    // already present, or sends null when DateUtil reports it empty.
                    mModel.setProcessDate(
                            getStatus() == 2 ?
                                    Calendar.getInstance().getTime() :
                                    (mModel != null && !DateUtil.isEmpty(mModel.getProcessDate())) ?
                                            mModel.getProcessDate() :
                                            null);
                    if (selectedValidateUser != null) {
                        mModel.setValidatePersonId(selectedValidateUser.getUid());
                        mModel.setValidateUserRealName(selectedValidateUser.getSuserName());
                    }
                    // The validate date follows the same rule and is set to now only when the new
                    // stage is 3.
                    mModel.setValidateDate(
                        getStatus() == 3 ?
                            Calendar.getInstance().getTime() :
                            (mModel != null && !DateUtil.isEmpty(mModel.getValidateDate())) ?
                                mModel.getValidateDate() :
                                null);
                    // The rectify date always reflects the current selection, so clearing it
                    // through the quick picker sends null instead of the earlier date.
                    if (!DateUtil.isEmpty(selectedRectifyDate)) {
                        mModel.setRectifyDate(selectedRectifyDate);
                    } else {
                        mModel.setRectifyDate(null);
                    }

                    mModel.setTrackUserRealName(TextUtils.isEmpty(mModel.getTrackUserRealName()) ? loginToken.getRealName() : mModel.getTrackUserRealName());
                    mModel.setTrackPersonId(TextUtils.isEmpty(mModel.getTrackPersonId()) ? loginToken.getUId() : mModel.getTrackPersonId());
                    mModel.setQsTrackDeatilelModels(tracks);
                    // Each track, and every process and validate entry nested under it, is passed
                    // to QTestUtil.retriveData with the record id and a list name chosen by type.
                    // Null nested lists are skipped.
                    for (QsTrackDetailTrackModel track : tracks) {
                        QTestUtil.retriveData(track, mModel.getId(), type == 1 ? "Builder_Safe_HiddenDanger_List" : "Builder_Quality_QualityDefect_List");
                        if (track.getProcessList() != null) {
                            for (QsTrackDetailTrackModel process : track.getProcessList()) {
                                QTestUtil.retriveData(process, mModel.getId(), type == 1 ? "Builder_Safe_HiddenDanger_List" : "Builder_Quality_QualityDefect_List");
                            }
                        }
                        if (track.getValidateList() != null) {
                            for (QsTrackDetailTrackModel validate : track.getValidateList()) {
                                QTestUtil.retriveData(validate, mModel.getId(), type == 1 ? "Builder_Safe_HiddenDanger_List" : "Builder_Quality_QualityDefect_List");
                            }
                        }
                    }
                    mModel.setQsTrackDeatilelModels(tracks);

                    // The server request writes dates with this second-level pattern. The queued
                    // copies below use a default Gson instead, so their date text takes Gson's
                    // default form.
                    final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

                    BuildApiCaller caller = new BuildApiCaller(url, new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                    }.getType());

                    ReponseModel<GetTraImageIDModel> result = caller.callSync(gson.toJson(mModel));
                    // Only status 200 marks the record as no longer local. Any other result,
                    // including null, is queued with BAK1 set to the type, so the stored row
                    // records which kind of record it belongs to.
                    if (result != null && result.getStatusCode() == 200) {
                        mModel.setLocal(false);
                    } else {
                        SyncModel model = new SyncModel();
                        model.setREQ_URL(url);
                        model.setREQ_PARAM(new Gson().toJson(mModel));
                        model.setSYNC_STATUS(0);
                        model.setBAK1(type + "");
                        model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                        DbUtil.save(model);
                    }
                } catch (Throwable e) {
                    // A thrown failure marks the record as local again and queues the same body,
                    // so it is kept for later replay.
                    mModel.setLocal(true);
                    SyncModel model = new SyncModel();
                    model.setREQ_URL(url);
                    model.setREQ_PARAM(new Gson().toJson(mModel));
                    model.setSYNC_STATUS(0);
                    model.setBAK1(type + "");
                    model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                    DbUtil.save(model);
                } finally {
                    // 无论提交成功与否都保存到本地数据库
                    if (type == 1) {
                        HiddenDangerItemModel item = new HiddenDangerItemModel();
                        item.setDATA(new Gson().toJson(mModel));
                        if (mModel.getLocalId() > 0) {
                            item.setId(mModel.getLocalId());
                            item.setDATA(new Gson().toJson(mModel));
                            DbUtil.update(item);
                        } else {
                            item.setDATA(new Gson().toJson(mModel));
                            DbUtil.save(item);
                        }
                    }
                    if (type == 2) {
                        QualityDefectItemModel item = new QualityDefectItemModel();
                        item.setId(mModel.getLocalId());
                        if (mModel.getLocalId() > 0) {
                            item.setId(mModel.getLocalId());
                            item.setDATA(new Gson().toJson(mModel));
                            DbUtil.update(item);
                        } else {
                            item.setDATA(new Gson().toJson(mModel));
                            DbUtil.save(item);
                        }
                    }
                }
                // 发起转交或退回请求，失败时记录到数据库中
                map.clear();
                url = "";
                try {
                    if (trigType > 0) {
                        map.put("Id", mModel.getId());
                        if (trigType == 1) {
                            // ReturnType carries mUpdateType: 1 when returned to the tracker and 2
                            // when returned to the process person, as set in showTuihuiDialog.
                            map.put("ReturnType", mUpdateType);
                            if (type == 1) {
                                url = "/Api/Safe/HiddenDangerMobile/SafHDReturn";
                            }
                            if (type == 2) {
                                url = "/Api/Quality/QualityDefectMobile/QualityDefectReturn";
                            }
                        }
                        if (trigType == 2) {
                            // With no picked person, the target is the person assigned to the
                            // current stage: the process person in stage 1 and the validate person
                            // in stage 2. In any other stage only Id is sent.
                            if (mSelectReferPerson == null) {
                                if (mModel.getStatus() == 1) {
                                    map.put("UserId", mModel.getProcessPersonId());
                                    map.put("SUserName", mModel.getProcessRealName());
                                }
                                if (mModel.getStatus() == 2) {
                                    map.put("UserId", mModel.getValidatePersonId());
                                    map.put("SUserName", mModel.getValidateUserRealName());
                                }
                            } else {
                                map.put("UserId", mSelectReferPerson.getUid());
                                map.put("SUserName", mSelectReferPerson.getSuserName());
                            }
                            if (type == 1) {
                                url = "/Api/Safe/HiddenDangerMobile/SafeHDDeliver";
                            }
                            if (type == 2) {
                                url = "/Api/Quality/QualityDefectMobile/QualityDefectDeliver";
                            }
                        }
                        new BuildApiCaller(url, new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                        }.getType()).callSync(map);
                    }
                } catch (Throwable e) {
                    SyncModel model = new SyncModel();
                    model.setREQ_URL(url);
                    model.setREQ_PARAM(new Gson().toJson(map));
                    model.setSYNC_STATUS(0);
                    model.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                    DbUtil.save(model);
                }
                // Sent after all phases no matter how they ended, so the screen always closes once
                // the worker reaches this point.
                handler.sendEmptyMessage(98);
            }
        }).start();
    }

    /**
     * Marks the push message as read on the server. On success it refreshes the message data so
     * read state and counts update; a failure is left to the default ApiCallback handling.
     */
    private void load(String msgId) {
        Map<String, Object> map = new HashMap<>();
        map.put("MessageReceiverId", msgId);
        map.put("Type", type);
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel emptyModel) {
                ServerDataUtil.loadMsgData(QTestDetailActivity.this);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * In add mode it creates the model if needed and gives it a random UUID only when it has no
     * id, so the id stays the same across saves. Outside add mode it returns the loaded record's
     * id and assumes mModel is set.
     */
    private String getUUID() {
        if (isAdd) {
            if (mModel == null) {
                mModel = new QsTrackDeatilModelV4();
                mModel.setLocal(true);
            }
            if (TextUtils.isEmpty(mModel.getId())) {
                mModel.setId(UUID.randomUUID().toString());
            }
            return mModel.getId();
        } else {
            return mModel.getId();
        }
    }

    private QsTrackDeatilModelV4 mModel;
    /**
     * Starts at -1 and is set to 1 or 2 only by the return dialog; uploadAndCommit sends it as
     * ReturnType when trigType is 1.
     */
    private int mUpdateType = -1;

    /**
     * Lets the user pick who the record goes back to. In stages 0 and 1 only the tracker option is
     * shown; in stage 2 the process person is offered too. Each option sets the stage it returns
     * to and starts uploadAndCommit with trigType 1, and that closes the activity when it is done.
     */
    private void showTuihuiDialog() {
        View tuiHuiView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_tuihui, null);
        View trackLay = tuiHuiView.findViewById(R.id.dlg_tuihui_tracker_lay);
        TextView txtTracker = (TextView) tuiHuiView.findViewById(R.id.dlg_tuihui_tracker);
        View processLay = tuiHuiView.findViewById(R.id.dlg_tuihui_process_lay);
        TextView txtProcess = (TextView) tuiHuiView.findViewById(R.id.dlg_tuihui_process);
        if (getStatus() == 0 || getStatus() == 1) {
            trackLay.setVisibility(View.VISIBLE);
            processLay.setVisibility(View.GONE);
            txtTracker.setText("(" + mModel.getTrackUserRealName() + ")");
        }
        if (getStatus() == 2) {
            trackLay.setVisibility(View.VISIBLE);
            processLay.setVisibility(View.VISIBLE);
            txtTracker.setText("(" + mModel.getTrackUserRealName() + ")");
            txtProcess.setText("(" + mModel.getProcessRealName() + ")");
        }
        trackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the tracker resets the record to stage 0; the other option below
                // resets it to stage 1.
                mUpdateType = 1;
                mModel.setStatus(0);
                uploadAndCommit(String.valueOf(mModel.getStatus()), 1);
            }
        });
        processLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateType = 2;
                mModel.setStatus(1);
                uploadAndCommit(String.valueOf(mModel.getStatus()), 1);
            }
        });

        AlertDialog dlgAdd = new AlertDialog.Builder(QTestDetailActivity.this).setView(tuiHuiView).show();
        dlgAdd.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens ZhuanjiaoActivity to pick a person. The result arrives as REQUEST_REFER in
     * onActivityResult, which assigns that person and uploads with trigType 2.
     */
    private void zhuanjiao() {
        Intent intent = new Intent(getApplicationContext(), ZhuanjiaoActivity.class);
        intent.putExtra("title", "转交");
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_REFER);
    }

    /**
     * 1 or 2 selects the endpoints, titles, permissions and local table used everywhere in this
     * class. Each entry path sets it from its own intent extra or URI parameter.
     */
    private int type;
    @ViewInject(R.id.act_q_d_center_text)
    TextView txtCenter;
    @ViewInject(R.id.act_q_d_lay_second)
    View viewSecond;
    @ViewInject(R.id.act_q_d_lay_third)
    View viewThird;
    @ViewInject(R.id.act_q_d_center_lay)
    View viewCenter;
    @ViewInject(R.id.act_q_d_op)
    View viewOp;

    @ViewInject(R.id.header_sep)
    View viewSep;

    @ViewInject(R.id.act_q_d_validate_arrow)
    ImageView imgSelectValidateArrow;

    @ViewInject(R.id.act_q_d_process_arrow)
    ImageView imgSelectProcessArrow;

    @ViewInject(R.id.act_q_d_wbs_arrow)
    ImageView imgWBSArrow;

    @ViewInject(R.id.act_q_d_type_arrow)
    ImageView imgTypesArrow;

    @ViewInject(R.id.act_q_d_org_arrow)
    ImageView imgOrgArrow;

    @ViewInject(R.id.act_qs_select_rectify)
    View viewRectify;
    @ViewInject(R.id.act_q_d_date_arrow)
    ImageView imgRectifyDateArrow;

    @ViewInject(R.id.act_q_d_lay_first)
    View viewFirst;

    @ViewInject(R.id.scroll_container)
    NestedScrollView scrollView;
    @ViewInject(R.id.act_q_d_code_star)
    TextView txtCodeStar;
    @ViewInject(R.id.act_q_d_wbs_star)
    TextView txtWBSStar;
    @ViewInject(R.id.act_q_d_type_star)
    TextView txtTypesStar;
    @ViewInject(R.id.act_q_d_org_star)
    TextView txtOrgStar;
    @ViewInject(R.id.act_q_d_process_star)
    TextView txtSelectProcessStar;
    @ViewInject(R.id.act_q_d_validate_star)
    TextView txtSelectValidateStar;
    @ViewInject(R.id.act_q_d_date_star)
    TextView txtRectifyDateStar;


    @ViewInject(R.id.act_q_d_wbs_parent)
    TextView txtWBSParent;
    @ViewInject(R.id.act_q_d_wbs_parent_arrow)
    TextView txtWBSParentArrow;
    @ViewInject(R.id.act_q_d_submit_person)
    TextView txtSubmitPerson;
    @ViewInject(R.id.act_q_d_submit_time)
    TextView txtSubmitTime;


    @ViewInject(R.id.act_q_d_save)
    Button btnSave;
    @ViewInject(R.id.act_q_d_submit)
    Button btnSubmit;
    @ViewInject(R.id.act_q_d_code)
    EditText edtCode;
    @ViewInject(R.id.act_q_d_wbs)
    EditText edtWBS;
    @ViewInject(R.id.act_q_d_org)
    TextView txtOrg;
    @ViewInject(R.id.act_q_d_type)
    TextView txtTypes;
    @ViewInject(R.id.act_q_d_validate)
    TextView txtSelectValidate;
    @ViewInject(R.id.act_q_d_process)
    TextView txtSelectProcess;
    @ViewInject(R.id.act_q_d_date)
    TextView txtRectifyDate;

    /**
     * Push entry path: fetches the message, then loads the record named by the message's source
     * id. The record's own loading dialog is shown by getDetail.
     */
    private void getPushDetail(String msgId) {
        String url = "/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled";
        Map<String, Object> map = new HashMap<>();
        map.put("Id", msgId);
        new BuildApiCaller(url, new TypeToken<ReponseModel<MsgV2ItemModel>>() {
        }.getType()).call(map, new ApiCallback<MsgV2ItemModel>() {
            @Override
            public void onSuccess(MsgV2ItemModel item) {
                dismissPgDialog();
                DataModel dataModel = new Gson().fromJson(item.getData(), DataModel.class);
                getDetail(item.getSourceId());
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.info("网络连接中断");
                dismissPgDialog();
                super.onFailure(message);
            }
        });

    }

    /**
     * Loads a record by id from the endpoint for the current type. On success initAdapter runs
     * again before showData, because the adapter stores the editable flag and stage when it is
     * built, and the copy from onCreate was built before mModel existed.
     */
    private void getDetail(String id) {
        String url = "";
        if (type == 1)
            url = "/Api/Safe/HiddenDangerMobile/GetHiddenDangerDeatil";
        if (type == 2)
            url = "/Api/Quality/QualityDefectMobile/GetQualityDefectDeatil";
        showPgDialog("正在加载，请等待...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        new BuildApiCaller(url, new TypeToken<ReponseModel<QsTrackDeatilModelV4>>() {
        }.getType()).call(map, new ApiCallback<QsTrackDeatilModelV4>() {
            @Override
            public void onSuccess(QsTrackDeatilModelV4 qsTrackDeatilModel) {
                dismissPgDialog();
                mModel = qsTrackDeatilModel;
                initAdapter();
                showData();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.info("网络连接中断");
                dismissPgDialog();
                super.onFailure(message);
            }
        });

    }

    /**
     * A record with no model or no id is new and always editable. A local record is editable by
     * anyone in stage 0, only by its process person in stage 1, and only by its validate person in
     * stage 2. A server record is editable when its editable list contains stage + 1; for example,
     * stage 1 checks for 2.
     */
    private boolean getEditable() {
        if (mModel == null || TextUtils.isEmpty(mModel.getId())) {
            return true;
        }
        LoginToken token = SpUtil.getInstance().getToken();
        if (mModel.isLocal()) {
            if (getStatus() == 0) {
                return true;
            }
            if (getStatus() == 1) {
                return TextUtils.equals(token.getUId(), mModel.getProcessPersonId());
            }
            if (getStatus() == 2) {
                return TextUtils.equals(token.getUId(), mModel.getValidatePersonId());
            }
            return false;
        } else {
            return mModel.getEditableList() != null && mModel.getEditableList().contains(getStatus() + 1);
        }


    }

    /**
     * Returns 0 before any model exists, so a new record behaves as stage 0 everywhere.
     */
    private int getStatus() {
        if (mModel == null) {
            return 0;
        }
        return mModel.getStatus();
    }

    /**
     * Copies mModel into the form and then sets which controls appear for the current stage and
     * editable flag. tracks must be the fresh list from initAdapter, because the model's tracks
     * are appended to it and a second call on the same list would show them twice.
     */
    private void showData() {
        if (mModel == null) return;
        // Builds the chain of ancestors for the stored WBS node for the breadcrumb. If the node is
        // not in the local database, getParent gets null, throws, and the catch leaves parents
        // empty, so the breadcrumb is hidden.
        if (!TextUtils.isEmpty(mModel.getWBSId())) {
            WbsModel model = new WbsModel();
            DbManager db = JztApplication.getApplication().getDB();
            try {
                model = db.selector(WbsModel.class).where("WBS_Id", "=", mModel.getWBSId()).findFirst();
                parents.clear();
                getParent(model);
                Collections.reverse(parents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        txtTypes.setText(mModel.getQuestionType());
        edtCode.setText(mModel.getCode());
        txtOrg.setText(mModel.getOrg());
        String name = retriveWbsName();
        if (TextUtils.isEmpty(name)) {
            txtWBSParent.setVisibility(View.GONE);
            txtWBSParentArrow.setVisibility(View.GONE);
        } else {
            txtWBSParent.setVisibility(View.VISIBLE);
            txtWBSParentArrow.setVisibility(View.VISIBLE);
            txtWBSParent.setText(name);
        }
        edtWBS.setText(mModel.getWBSName());

        txtSelectProcess.setText(mModel.getProcessRealName());
        txtSelectValidate.setText(mModel.getValidateUserRealName());

        // 提交人信息
        txtSubmitPerson.setText(mModel.getTrackUserRealName());
        if (mModel.getTrackDate() != null) {
            txtSubmitTime.setText(formatDate.format(mModel.getTrackDate()));
        }

        // A date that DateUtil reports as empty is normalised to null so uploadAndCommit also
        // sends null. The label then shows the no-limit text.
        selectedRectifyDate = mModel.getRectifyDate();
        if (!DateUtil.isEmpty(selectedRectifyDate)) {
            txtRectifyDate.setText(formatDate.format(mModel.getRectifyDate()));
        } else {
            selectedRectifyDate = null;
            txtRectifyDate.setText("不限制");
        }


        if (mModel.getQsTrackDeatilelModels() != null) {
            tracks.addAll(mModel.getQsTrackDeatilelModels());
            adapter.notifyDataSetChanged();
        }

        // Stage 0: the required-field stars, picker arrows, rectify quick picks and the code field
        // follow the editable flag, and the second section starts expanded.
        if (getStatus() == 0) {
            txtTypesStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);

            txtOrgStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtCodeStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtWBSStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtSelectProcessStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtSelectValidateStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            viewRectify.setVisibility(getEditable() ? View.VISIBLE : View.GONE);

            imgTypesArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgOrgArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgWBSArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgSelectProcessArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgRectifyDateArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            edtCode.setEnabled(getEditable());

            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.VISIBLE);
            viewThird.setVisibility(View.GONE);
            // When editable in stage 0, the centre control adds a track; otherwise it toggles the
            // extra sections. addDetail makes the same choice.
            if (getEditable()) {
                txtCenter.setText("新增问题详情");
                txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_add), null, null, null);
            } else {
                txtCenter.setText("查看更多");
                txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            }
            viewOp.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
        }
        // Stages 1 and 2 lock every header field and start collapsed. The op row stays visible
        // only for users who may add process or validate entries.
        if (getStatus() == 1) {

            txtTypesStar.setVisibility(View.INVISIBLE);
            txtOrgStar.setVisibility(View.INVISIBLE);
            txtCodeStar.setVisibility(View.INVISIBLE);
            txtWBSStar.setVisibility(View.INVISIBLE);
            txtSelectProcessStar.setVisibility(View.INVISIBLE);
            txtSelectValidateStar.setVisibility(View.INVISIBLE);
            viewRectify.setVisibility(View.GONE);

            imgTypesArrow.setVisibility(View.INVISIBLE);
            imgOrgArrow.setVisibility(View.INVISIBLE);
            imgWBSArrow.setVisibility(View.INVISIBLE);
            imgSelectProcessArrow.setVisibility(View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(View.INVISIBLE);
            imgRectifyDateArrow.setVisibility(View.INVISIBLE);
            edtCode.setEnabled(false);

            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.GONE);
            viewThird.setVisibility(View.GONE);
            txtCenter.setText("查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            viewOp.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
        }
        if (getStatus() == 2) {
            txtTypesStar.setVisibility(View.INVISIBLE);
            txtOrgStar.setVisibility(View.INVISIBLE);
            txtCodeStar.setVisibility(View.INVISIBLE);
            txtWBSStar.setVisibility(View.INVISIBLE);
            txtSelectProcessStar.setVisibility(View.INVISIBLE);
            txtSelectValidateStar.setVisibility(View.INVISIBLE);
            viewRectify.setVisibility(View.GONE);

            imgTypesArrow.setVisibility(View.INVISIBLE);
            imgOrgArrow.setVisibility(View.INVISIBLE);
            imgWBSArrow.setVisibility(View.INVISIBLE);
            imgSelectProcessArrow.setVisibility(View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(View.INVISIBLE);
            imgRectifyDateArrow.setVisibility(View.INVISIBLE);
            edtCode.setEnabled(false);

            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.GONE);
            viewThird.setVisibility(View.GONE);
            txtCenter.setText("查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            viewOp.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
        }
        if (getStatus() == 3) {
            txtTypesStar.setVisibility(View.INVISIBLE);
            txtOrgStar.setVisibility(View.INVISIBLE);
            txtCodeStar.setVisibility(View.INVISIBLE);
            txtWBSStar.setVisibility(View.INVISIBLE);
            txtSelectProcessStar.setVisibility(View.INVISIBLE);
            txtSelectValidateStar.setVisibility(View.INVISIBLE);
            viewRectify.setVisibility(View.GONE);

            imgTypesArrow.setVisibility(View.INVISIBLE);
            imgOrgArrow.setVisibility(View.INVISIBLE);
            imgWBSArrow.setVisibility(View.INVISIBLE);
            imgSelectProcessArrow.setVisibility(View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(View.INVISIBLE);
            imgRectifyDateArrow.setVisibility(View.INVISIBLE);

            edtCode.setEnabled(false);
            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.GONE);
            viewThird.setVisibility(View.GONE);
            txtCenter.setText("查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            // Stage 3 is read-only for everyone, so the op row is always hidden.
            viewOp.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new tracks list and a main adapter that captures the current editable flag and
     * stage, so it must be called again whenever mModel is replaced.
     */
    private void initAdapter() {
        tracks = new ArrayList<>();
        adapter = new QTestTrackAdapter(R.layout.item_qtest_track, tracks, type, 1, getEditable(), getStatus());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the row before opening any menu, because editTrack, delTrack and the
                // bottom sheet all read mSelectTrackPosition later.
                if (view.getId() == R.id.item_qtest_track_menu) {
                    mSelectTrackPosition = position;
                    showMenuTrack();
                }
                // The row's op area adds a process entry in stage 1 and a validate entry in stage
                // 2; in other stages it does nothing.
                if (view.getId() == R.id.item_qtest_track_op_lay) {
                    mSelectTrackPosition = position;
                    if (getStatus() == 1) {
                        addProcess();
                    }
                    if (getStatus() == 2) {
                        addValidate();
                    }

                }
            }
        });
        lstWork.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider_item_qtest));
        if (lstWork.getItemDecorationCount() == 0) {
            lstWork.addItemDecoration(divider);
        }
        lstWork.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter.bindToRecyclerView(lstWork);
        adapter.setEnableLoadMore(false);
    }


    /**
     * True only when the screen was opened from a URI. Back and completion then return to
     * MainActivity instead of to the previous screen.
     */
    private boolean isFromIntent;
    private int mSelectTrackPosition;

    /**
     * A deep-link entry may have no app screen beneath it, so back explicitly starts MainActivity
     * with CLEAR_TOP before finishing.
     */
    @Override
    public void onBackPressed() {
        if (isFromIntent) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The header separator appears only when the content is scrolled away from the top.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                viewSep.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Push entry: type comes from the "Type" extra. The record and the read flag are requested
        // in parallel, and the early return leaves initAdapter and showData to getDetail's
        // callback.
        String msgId = getIntent().getStringExtra("msgId");
        if (!TextUtils.isEmpty(msgId)) {
            setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.view_actionbar_left:
                            onBackPressed();
                            break;
                    }
                }
            });
            type = getIntent().getIntExtra("Type", 0);
            if (type == 1) setTitle("安全隐患");
            if (type == 2) setTitle("质量缺陷");
            getPushDetail(msgId);
            load(msgId);
            return;
        }
        // Deep-link entry: the URI query must carry "source" as integer text, because parseInt
        // throws otherwise, and "id" as the record id.
        Uri uri = getIntent().getData();
        if (uri != null) {
            isFromIntent = true;
            type = Integer.parseInt(uri.getQueryParameter("source"));
            setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.view_actionbar_left:
                            onBackPressed();
                            break;
                    }
                }
            });
            if (type == 1) setTitle("安全隐患");
            if (type == 2) setTitle("质量缺陷");
            getDetail(uri.getQueryParameter("id"));
        } else {
            // Plain entry: "type" defaults to 1 and "data" holds the record JSON. No data means a
            // new record.
            type = getIntent().getIntExtra("type", 1);
            mModel = new Gson().fromJson(getIntent().getStringExtra("data"), QsTrackDeatilModelV4.class);
            if (mModel == null) {
                isAdd = true;
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                // A new record gets a suggested code made of a type prefix and a 14-digit
                // yyyyMMddHHmmss timestamp, which the user can still edit.
                if (type == 1) edtCode.setText("AQYH-" + now);
                if (type == 2) edtCode.setText("ZLQX-" + now);
                setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.view_actionbar_left:
                                onBackPressed();
                                break;
                        }
                    }
                });
                if (type == 1) setTitle("新增安全隐患");
                if (type == 2) setTitle("新增质量缺陷");
            } else {
                isAdd = false;
                // Only stages 1 and 2 can be returned or delivered. The overflow icon appears when
                // the user can edit and holds either permission for this type.
                if (getStatus() == 1 || getStatus() == 2) {
                    if (getEditable()) {
                        if (((type == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Return))
                            || (type == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Return)))
                            || ((type == 1 && ModuleUtil.hasPermission(ModuleUtil.HiddenDanger.Deliver))
                                || (type == 2 && ModuleUtil.hasPermission(ModuleUtil.QualityDefect.Deliver)))) {
                            setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_more_white, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.view_actionbar_left:
                                            onBackPressed();
                                            break;
                                        case R.id.view_actionbar_right:
                                            showMenuTop();
                                            break;
                                    }
                                }
                            });

                        } else {
                            setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.view_actionbar_left:
                                            onBackPressed();
                                            break;
                                        case R.id.view_actionbar_right:
                                            showMenuTop();
                                            break;
                                    }
                                }
                            });

                        }
                    } else {
                        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.view_actionbar_left:
                                        onBackPressed();
                                        break;
                                }
                            }
                        });

                    }
                } else {
                    setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.view_actionbar_left:
                                    onBackPressed();
                                    break;
                            }
                        }
                    });
                }
                if (type == 1) setTitle("安全隐患");
                if (type == 2) setTitle("质量缺陷");
            }
        }


        // Prepares the list for every path that reaches this line, push being the exception. For
        // the deep link mModel is still null here, and getDetail rebuilds the adapter when the
        // record arrives.
        initAdapter();
        if (mModel != null) {
            showData();
        }
    }

    /**
     * Every result is ignored unless it is RESULT_OK. The login token is read once for the user
     * checks in the process and validate cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginToken token = SpUtil.getInstance().getToken();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REFER:
                    // The picked person is assigned to the current stage's role and kept in
                    // mSelectReferPerson so the deliver call targets them. The record is then
                    // uploaded at its current stage with trigType 2.
                    mSelectReferPerson = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                    if (getStatus() == 1) {
                        mModel.setProcessPersonId(mSelectReferPerson.getUid());
                        mModel.setProcessRealName(mSelectReferPerson.getSuserName());
                    }
                    if (getStatus() == 2) {
                        mModel.setValidatePersonId(mSelectReferPerson.getUid());
                        mModel.setValidateUserRealName(mSelectReferPerson.getSuserName());
                    }
                    uploadAndCommit(String.valueOf(mModel.getStatus()), 2);
                    break;
                case REQUEST_SELECT_ORG:
                    // A null org from the picker clears both the label and the choice, and
                    // uploadAndCommit then keeps the model's existing org.
                    OrgItemModel model = new Gson().fromJson(data.getStringExtra("orgModel"), OrgItemModel.class);
                    choosedOrg = model;
                    if (model == null) {
                        txtOrg.setText("");
                    } else {
                        txtOrg.setText(model.getName());
                    }
                    break;
                case REQUEST_SELECT_QUESTION_TYPE:
                    QuestionTypeItemModel typeModel = new Gson().fromJson(data.getStringExtra("typeModel"), QuestionTypeItemModel.class);
                    selectedType = typeModel;
                    if (typeModel == null) {
                        txtTypes.setText("");
                    } else {
                        txtTypes.setText(typeModel.getName());
                    }
                    break;
                case REQUEST_SELECT_PROCESS:
                    // In stage 1, the submit button is shown only when the chosen process person
                    // is the current user.
                    selectedProcessUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                    txtSelectProcess.setText(selectedProcessUser.getSuserName());
                    if (getStatus() == 1) {
                        if (!TextUtils.equals(selectedProcessUser.getUid(), token.getUId())) {
                            btnSubmit.setVisibility(View.GONE);
                        } else {
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case REQUEST_SELECT_VALIDATE:
                    selectedValidateUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);

                    txtSelectValidate.setText(selectedValidateUser.getSuserName());
                    if (getStatus() == 2) {
                        if (!TextUtils.equals(selectedValidateUser.getUid(), token.getUId())) {
                            btnSubmit.setVisibility(View.GONE);
                        } else {
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case REQUEST_SELECT_WBS:
                    // The breadcrumb shows the picked node's ancestors and the edit field its own
                    // name. Any lookup failure is ignored and the earlier labels stay as they
                    // were.
                    selectedWBS = new Gson().fromJson(data.getStringExtra("data"), WbsModel.class);
                    try {
                        parents.clear();
                        getParent(selectedWBS);
                        Collections.reverse(parents);
                        txtWBSParent.setVisibility(View.VISIBLE);
                        txtWBSParent.setText(retriveWbsName());
                        edtWBS.setText(selectedWBS.getName());
                        txtWBSParentArrow.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                    break;
                case REQUEST_EDIT_PROCESS_DETAIL:
                    // The edited entry replaces the one at the stored positions in the track's
                    // list and in the sheet's list, so both stay in step.
                    QsTrackDetailTrackModel trackModel = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    tracks.get(mSelectTrackPosition).getProcessList().set(mSelectProcessPosition, trackModel);
                    if (subAdapter != null) {
                        subWorks.set(mSelectProcessPosition, trackModel);
                        subAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_ADD_PROCESS_DETAIL:
                    // A new entry is linked to its track through the track's detail id and put at
                    // the front of both lists, matching the newest-first order.
                    QsTrackDetailTrackModel addedProcess = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    addedProcess.setTrackID(tracks.get(mSelectTrackPosition).getQsTrackDeatileID());
                    if (tracks.get(mSelectTrackPosition).getProcessList() == null) {
                        tracks.get(mSelectTrackPosition).setProcessList(new ArrayList<QsTrackDetailTrackModel>());
                    }
                    tracks.get(mSelectTrackPosition).getProcessList().add(0, addedProcess);
                    if (subAdapter != null) {
                        subWorks.add(0, addedProcess);
                        subAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_EDIT_VALIDATE_DETAIL:
                    QsTrackDetailTrackModel editedValidate = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    tracks.get(mSelectTrackPosition).getValidateList().set(mSelectProcessPosition, editedValidate);
                    if (subAdapter != null) {
                        subWorks.set(mSelectProcessPosition, editedValidate);
                        subAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_ADD_VALIDATE_DETAIL:
                    QsTrackDetailTrackModel addedValidate = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    addedValidate.setTrackID(tracks.get(mSelectTrackPosition).getQsTrackDeatileID());
                    if (tracks.get(mSelectTrackPosition).getValidateList() == null) {
                        tracks.get(mSelectTrackPosition).setValidateList(new ArrayList<QsTrackDetailTrackModel>());
                    }
                    tracks.get(mSelectTrackPosition).getValidateList().add(0, addedValidate);
                    if (subAdapter != null) {
                        subWorks.add(0, addedValidate);
                        subAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_EDIT_TRACK_DETAIL:
                    QsTrackDetailTrackModel editedTrack = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    // Replaces the whole track object, so the process and validate lists it
                    // carries come from the returned JSON.
                    tracks.set(mSelectTrackPosition, editedTrack);
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_ADD_TRACK_DETAIL:
                    QsTrackDetailTrackModel addedTrack = new Gson().fromJson(data.getStringExtra("data"), QsTrackDetailTrackModel.class);
                    // New tracks go to the top of the main list.
                    tracks.add(0, addedTrack);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Walks upward through ParentId links among rows with LocalType 2 and appends each ancestor,
     * nearest first; the node itself is not added. The walk stops at the first missing parent. A
     * null item throws, which callers catch.
     */
    private void getParent(WbsModel item) throws Exception {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager != null) {
            WbsModel mWBSParent = dbManager.selector(WbsModel.class).where("WBS_Id", "=", item.getParentId()).and("LocalType", "=", 2).findFirst();
            if (mWBSParent != null) {
                parents.add(mWBSParent);
                getParent(mWBSParent);
            }
        }
    }

    private SimpleDateFormat formatDate;

    /**
     * Joins parents, already reversed to root-first by the callers, with " > ". For example, [A,
     * B, C] becomes "A > B > C", and an empty list gives "".
     */
    private String retriveWbsName() {
        if (parents == null || parents.size() == 0) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            buffer.append(parents.get(i).getName());
            if (i != parents.size() - 1) {
                buffer.append(" > ");
            }
        }
        return buffer.toString();
    }

    private List<WbsModel> parents = new ArrayList<>();

    private boolean isShowMore = false;

    /**
     * Quick rectify deadlines: the first option clears the limit, and the others add 1, 3 or 5
     * days to the current time. For example, choosing 3 days sets now plus 3 days and shows it as
     * yyyy-MM-dd.
     */
    @Event({R.id.act_qs_select_rectify_0,
            R.id.act_qs_select_rectify_1,
            R.id.act_qs_select_rectify_3,
            R.id.act_qs_select_rectify_5})
    private void selectRectifyDateQuick(View view) {
        Calendar now = Calendar.getInstance();
        if (view.getId() == R.id.act_qs_select_rectify_0) {
            selectedRectifyDate = null;
        } else if (view.getId() == R.id.act_qs_select_rectify_1) {
            now.add(Calendar.DAY_OF_MONTH, 1);
            selectedRectifyDate = now.getTime();
        } else if (view.getId() == R.id.act_qs_select_rectify_3) {
            now.add(Calendar.DAY_OF_MONTH, 3);
            selectedRectifyDate = now.getTime();
        } else if (view.getId() == R.id.act_qs_select_rectify_5) {
            now.add(Calendar.DAY_OF_MONTH, 5);
            selectedRectifyDate = now.getTime();
        }

        if (selectedRectifyDate == null) {
            txtRectifyDate.setText("不限制");
        } else {
            txtRectifyDate.setText(formatDate.format(selectedRectifyDate));
        }
    }

    private boolean selectOther = false;

    private OrgItemModel choosedOrg;

    @Event({R.id.act_q_d_org_lay})
    private void chooseOrg(View view) {
        // Org, type, WBS, process person, validate person and date can be picked only on an
        // editable stage-0 record; at other times taps are ignored.
        if (!getEditable() || getStatus() != 0) return;
        Intent intent = new Intent(getApplicationContext(), ChooseOrgActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_SELECT_ORG);
    }

    private QuestionTypeItemModel selectedType;

    @Event(R.id.act_q_d_type_lay)
    private void chooseType(View view) {
        if (!getEditable() || getStatus() != 0) return;
        Intent intent = new Intent(getApplicationContext(), ChooseQuestionTypeActivity.class);
        intent.putExtra("data", new Gson().toJson(selectedType));
        intent.putExtra("type", type);

        startActivityForResult(intent, REQUEST_SELECT_QUESTION_TYPE);
    }

    @Event(R.id.act_q_d_wbs_lay)
    private void chooseWBS(View view) {

        if (!getEditable() || getStatus() != 0) return;
        // On the first pick for a loaded record, the stored WBS node is read from the database so
        // the picker opens with it already selected.
        if (selectedWBS == null
                && mModel != null
                && !TextUtils.isEmpty(mModel.getWBSId())) {
            DbManager dbManager = JztApplication.getApplication().getDB();
            try {
                selectedWBS = dbManager.selector(WbsModel.class).where("WBS_Id", "=", mModel.getWBSId()).findFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WbsWrapActivity.open(
                this,
                1,
                type,
                "",
                selectedWBS == null ? "" : new Gson().toJson(selectedWBS),
                "",
                "",
                false,
                REQUEST_SELECT_WBS);
    }

    private WbsModel selectedWBS;

    private ProjectUserItemModel mSelectReferPerson;
    private boolean isAdd;
    private int mSelectProcessPosition;

    @Event(R.id.act_q_d_process_lay)
    private void chooseProcess(View view) {
        if (!getEditable() || getStatus() != 0) return;
        Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intent.putExtra("title", "指定处理人");
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_SELECT_PROCESS);
    }

    @Event(R.id.act_q_d_validate_lay)
    private void chooseValidate(View view) {
        if (!getEditable() || getStatus() != 0) return;
        Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
        intent.putExtra("title", "指定验证人");
        intent.putExtra("type", type);
        startActivityForResult(intent, REQUEST_SELECT_VALIDATE);
    }

    private Date selectedRectifyDate;

    /**
     * Opens a date picker starting at today. The chosen day and today both have their time fields
     * zeroed before comparing, so picking today is allowed and picking yesterday shows a toast and
     * keeps the old deadline.
     */
    @Event(R.id.act_q_d_date_lay)
    private void chooseDate(View view) {
        if (!getEditable() || getStatus() != 0) return;
        final Calendar date = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.set(Calendar.YEAR, year);
                calendarTemp.set(Calendar.MONTH, month);
                calendarTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                calendarTemp.set(Calendar.MINUTE, 0);
                calendarTemp.set(Calendar.SECOND, 0);
                calendarTemp.set(Calendar.MILLISECOND, 0);

                Calendar now = Calendar.getInstance();

                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                if (calendarTemp.getTime().before(now.getTime())) {
                    ToastUtil.info("整改期限不能早于今天");
                    return;
                }
                selectedRectifyDate = calendarTemp.getTime();
                txtRectifyDate.setText(formatDate.format(selectedRectifyDate));
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private ProjectUserItemModel selectedProcessUser;
    private ProjectUserItemModel selectedValidateUser;

    /**
     * The "type" extra values pair with the request codes: 1 add track, 2 edit track, 3 add
     * process, 4 edit process, 5 add validate, 6 edit validate.
     */
    private void addProcess() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, REQUEST_ADD_PROCESS_DETAIL);
    }

    private void editProcess() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("data", new Gson().toJson(tracks.get(mSelectTrackPosition).getProcessList().get(mSelectProcessPosition)));
        startActivityForResult(intent, REQUEST_EDIT_PROCESS_DETAIL);
    }

    /**
     * Records the id for the next upload's delete batch, then removes the entry at the same index
     * from the track's list and from the sheet's list.
     */
    private void delProcess() {
        delProcessIds.add(tracks.get(mSelectTrackPosition).getProcessList().get(mSelectProcessPosition).getQsTrackDeatileID());
        tracks.get(mSelectTrackPosition).getProcessList().remove(mSelectProcessPosition);
        subWorks.remove(mSelectProcessPosition);
        subAdapter.notifyDataSetChanged();
    }

    private void addValidate() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 5);
        startActivityForResult(intent, REQUEST_ADD_VALIDATE_DETAIL);
    }

    private void editValidate() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("data", new Gson().toJson(tracks.get(mSelectTrackPosition).getValidateList().get(mSelectProcessPosition)));
        startActivityForResult(intent, REQUEST_EDIT_VALIDATE_DETAIL);
    }

    /**
     * Same as delProcess but for the validate list; the sheet is then showing the validate tab.
     */
    private void delValidate() {
        delValidateIds.add(tracks.get(mSelectTrackPosition).getValidateList().get(mSelectProcessPosition).getQsTrackDeatileID());
        tracks.get(mSelectTrackPosition).getValidateList().remove(mSelectProcessPosition);
        subWorks.remove(mSelectProcessPosition);
        subAdapter.notifyDataSetChanged();
    }

    private void editTrack() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("data", new Gson().toJson(tracks.get(mSelectTrackPosition)));
        startActivityForResult(intent, REQUEST_EDIT_TRACK_DETAIL);
    }

    private void addTrack() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_ADD_TRACK_DETAIL);
    }

    /**
     * The id goes into delTrackIds and the row leaves tracks. Nothing reaches the server until the
     * next save or submit.
     */
    private void delTrack() {
        delTrackIds.add(tracks.get(mSelectTrackPosition).getQsTrackDeatileID());
        tracks.remove(mSelectTrackPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Request codes must all be distinct, because onActivityResult tells results apart only by
     * this value.
     */
    final int REQUEST_SELECT_ORG = 982;
    final int REQUEST_SELECT_WBS = 983;
    final int REQUEST_REFER = 984;
    final int REQUEST_EDIT_PROCESS_DETAIL = 985;
    final int REQUEST_ADD_PROCESS_DETAIL = 986;
    final int REQUEST_EDIT_VALIDATE_DETAIL = 987;
    final int REQUEST_ADD_VALIDATE_DETAIL = 988;
    final int REQUEST_EDIT_TRACK_DETAIL = 989;
    final int REQUEST_ADD_TRACK_DETAIL = 990;
    final int REQUEST_SELECT_QUESTION_TYPE = 991;


    /**
     * In editable stage 0 this adds a track. Otherwise it toggles the second and third sections
     * together with the label and icon of the centre control.
     */
    @Event(R.id.act_q_d_op_lay)
    private void addDetail(View v) {
        if (getEditable() && getStatus() == 0) {
            addTrack();
        } else {
            isShowMore = !isShowMore;
            viewSecond.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewThird.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewCenter.setVisibility(View.VISIBLE);
            txtCenter.setText(isShowMore ? "收起更多" : "查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isShowMore ? R.drawable.icon_detail_fold : R.drawable.icon_detail_unfold), null, null, null);
        }
    }

    final int REQUEST_SELECT_PROCESS = 999;
    final int REQUEST_SELECT_VALIDATE = 998;

    /**
     * Save keeps the current stage, while submit moves to the next one. Both check the input and
     * then call uploadAndCommit with no return or deliver step.
     */
    @Event({R.id.act_q_d_save, R.id.act_q_d_submit})
    private void save(View view) {


        boolean isDraft = view.getId() == R.id.act_q_d_save;
        // 先做数据校验
        if (edtCode.getText().toString().length() > 200) {
            ToastUtil.info("记录编号过长，不能大于200");
            return;
        }
        if (!isDraft) {
            // Submit checks read the displayed text, so values shown from a loaded record count as
            // filled even when no picker was used in this session.
            if (TextUtils.isEmpty(txtTypes.getText().toString())) {
                ToastUtil.info("请选择问题类别");
                return;
            }
            if (TextUtils.isEmpty(edtCode.getText().toString())) {
                ToastUtil.info("请填写记录编号");
                return;
            }
            if (TextUtils.isEmpty(edtWBS.getText().toString())) {
                ToastUtil.info("请选择位置");
                return;
            }
            if (TextUtils.isEmpty(txtSelectProcess.getText().toString())) {
                ToastUtil.info("请选择处理人");
                return;
            }
            if (TextUtils.isEmpty(txtSelectValidate.getText().toString())) {
                ToastUtil.info("请选择验证人");
                return;
            }
            if (tracks == null || tracks.size() == 0) {
                ToastUtil.info("请至少添加一条问题详情");
                return;
            }
        }

        String targetStatus = "";
        // A new draft stays at stage 0, and a draft of a loaded record keeps its stage.
        if (isDraft) {
            if (isAdd) {
                targetStatus = "0";
            } else {
                targetStatus = String.valueOf(mModel.getStatus());
            }
        } else {
            // Submit always moves one stage on: a new record goes to "1", and a loaded record at
            // stage 1 goes to "2".
            if (mModel == null) {
                targetStatus = "1";
            } else {
                targetStatus = String.valueOf(mModel.getStatus() + 1);
            }
            // Moving to stage 2 needs at least one process entry across all tracks. For example,
            // tracks holding 2 and 0 entries give 2 and pass.
            if (TextUtils.equals("2", targetStatus)) {
                int num = 0;
                for (QsTrackDetailTrackModel track : tracks) {
                    if (track.getProcessList() != null) {
                        num = num + track.getProcessList().size();
                    }
                }
                if (num == 0) {
                    ToastUtil.info("请至少添加一条处理结果");
                    return;
                }
            }
            // Moving to stage 3 likewise needs at least one validate entry across all tracks.
            if (TextUtils.equals("3", targetStatus)) {
                int num = 0;
                for (QsTrackDetailTrackModel track : tracks) {
                    if (track.getValidateList() != null) {
                        num = num + track.getValidateList().size();
                    }
                }
                if (num == 0) {
                    ToastUtil.info("请至少添加一条验证结果");
                    return;
                }
            }
        }

        uploadAndCommit(targetStatus, 0);
    }

}
