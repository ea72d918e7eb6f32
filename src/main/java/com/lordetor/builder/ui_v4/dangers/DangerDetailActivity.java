/*
 * Shows one hazard-inspection record and lets the current handler write a rectification or review
 * note with attachments, save it as a draft, submit it, return it to an earlier person, or hand it
 * to another user. onCreate registers for events and calls initView. initView sets up the
 * attachment grids and loads the record from the local database by the intent id, or from the
 * server when no local row exists. setData then fills the views according to the record's
 * ScreeningType and Status. Saving or submitting builds a new track entry on a background thread,
 * uploads it, and queues it for later sync if the upload fails. It then updates the local row, and
 * the main-thread handler closes the screen. dispatchTouchEvent keeps the last touch point, which
 * anchors the pop-up menu.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.TransferEvent;
import com.lordetor.builder.event.dangers.DangerUpdate;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.BaseTianbaoActivity;
import com.lordetor.builder.ui_v4.qtest.QTestUtil;
import com.lordetor.builder.ui_v4.qtest.ZhuanjiaoActivity;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.utils.VibrateUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_danger_detail)
public class DangerDetailActivity extends BaseTianbaoActivity {

    @ViewInject(R.id.inspected_unit_tv)
    TextView inspectedUnitTv;
    @ViewInject(R.id.name_ll)
    LinearLayout nameLl;
    @ViewInject(R.id.area_tv)
    TextView areaTv;
    @ViewInject(R.id.alert_tv)
    TextView alertTv;
    @ViewInject(R.id.type_tv)
    TextView typeTv;

    @ViewInject(R.id.category_tv)
    TextView categoryTv;
    @ViewInject(R.id.category_ll)
    LinearLayout categoryLl;
    @ViewInject(R.id.category_view)
    View categoryView;
    @ViewInject(R.id.level_tv)
    TextView levelTv;
    @ViewInject(R.id.level_ll)
    LinearLayout levelLl;
    @ViewInject(R.id.level_view)
    View levelView;

    @ViewInject(R.id.rectify_term_tv)
    TextView rectifyTermTv;
    @ViewInject(R.id.review_term_tv)
    TextView reviewTermTv;
    @ViewInject(R.id.tv)
    TextView tv;

    @ViewInject(R.id.review_content_et)
    EditText reviewContentEt;

    @ViewInject(R.id.check_time_tv)
    TextView checkTimeTv;
    @ViewInject(R.id.danger_tv)
    TextView dangerTv;
    @ViewInject(R.id.file_rv)
    RecyclerView fileRv;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.rectify_time_tv)
    TextView rectifyTimeTv;
    @ViewInject(R.id.rectify_rv)
    RecyclerView rectifyRv;
    @ViewInject(R.id.rectify_title_tv)
    TextView rectifyTitleTv;
    @ViewInject(R.id.rectify_content_tv)
    TextView rectifyContentTv;
    @ViewInject(R.id.content_ll)
    LinearLayout contentLl;
    @ViewInject(R.id.all_tv)
    TextView allTv;
    @ViewInject(R.id.all_ll)
    View viewShowAll;
    @ViewInject(R.id.all_iv)
    ImageView allIv;
    @ViewInject(R.id.grade_tv)
    TextView gradeTv;
    @ViewInject(R.id.three_ll)
    LinearLayout threeLl;
    @ViewInject(R.id.emergency_tv)
    TextView emergencyTv;
    @ViewInject(R.id.protection_tv)
    TextView protectionTv;
    @ViewInject(R.id.manager_measure_tv)
    TextView managerMeasureTv;
    @ViewInject(R.id.project_measure_tv)
    TextView projectMeasureTv;


    @ViewInject(R.id.rectify_detail_title_tv)
    TextView rectifyDetailTitleTv;
    @ViewInject(R.id.rectify_detail_ll)
    LinearLayout rectifyDetailLl;

    @ViewInject(R.id.submit_iv)
    ImageView submitIv;
    @ViewInject(R.id.submit_tv)
    TextView submitTv;
    /**
     * The record on display. It stays null until it is read from the local database or returned by
     * getDetail, and every action method dereferences it.
     */
    private DangerCheckModel danger;

    /**
     * Attachments of the newest track entry, shown in fileRv; setData appends to this list.
     */
    private List<QsAttachModel> mList = new ArrayList<>();
    private QTestAttachAdapter mAdapter;
    private QTestAttachAdapter mRectifyAdapter;
    /**
     * Attachments of the first track entry whose type is 2, shown in rectifyRv by showRectify.
     */
    private List<QsAttachModel> mRectifyFiles = new ArrayList<>();

    /**
     * Minute-precision formatter, used both for every date shown and for the CreateTime of new
     * track entries.
     */
    private SimpleDateFormat format;
    /**
     * Record id taken from the "id" extra that start() puts on the intent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so onTransferEvent can receive a user choice while
        // this screen is alive.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Delivered on the main thread for any TransferEvent posted while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferEvent(TransferEvent event) {
        transfer(event.getChoosedUser());
    }

    private void transfer(ProjectUserItemModel u) {
        // If the chosen user's uid equals the record's validator system user id, the method
        // returns and no request is sent.
        if (u.getUid().equals(danger.getValidateSysUserId())) {
            // same user
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The remark names the current holder: the process person while Status is 1, otherwise the
        // validator, followed by the chosen user's name.
        if (danger.getStatus() == 1) {
            map.put("Remark", danger.getProcessRealName() + "转交" + u.getSuserName());
        } else {
            map.put("Remark", danger.getValidateUserRealName() + "转交" + u.getSuserName());
        }
        map.put("Id", danger.getId());
        map.put("UserID", u.getUid());
        map.put("SysUserID", u.getSUid());
        map.put("SUserName", u.getSuserName());
        // An empty or null duty is sent as an empty string, so the key is always present.
        map.put("Duty", TextUtils.isEmpty(u.getDuty()) ? "" : u.getDuty());

        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/Transfer", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                try {
                    // On success, other screens are told to refresh through DangerUpdate, the
                    // cached local row is deleted, and this screen closes.
                    dismissPgDialog();
                    EventBus.getDefault().post(new DangerUpdate());
                    JztApplication.getApplication().getDB().delete(danger);
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void initView() {
        // Together with setHorizontallyScrolling(false), this lets the note field wrap onto as
        // many lines as the text needs instead of scrolling sideways.
        reviewContentEt.setMaxLines(Integer.MAX_VALUE);
        reviewContentEt.setHorizontallyScrolling(false);
        // This runs before any setData call, because setData may fill the inherited mFiles and
        // mAttachAdapter when it restores a draft.
        initAttachAdapter();

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        id = getIntent().getStringExtra("id");
        setAsBack();

        // Attachments are laid out three per row.
        fileRv.setLayoutManager(new GridLayoutManager(DangerDetailActivity.this, 3));
        mAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mList);
        fileRv.setAdapter(mAdapter);
        // The item's audio-animation view is passed along with the list and position, so
        // dealAttach can animate voice items it plays.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView ivAudio = (ImageView) view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(mList, position, ivAudio);
            }
        });

        // Any existing decoration at index 0 is removed before a new one is inserted there, so
        // repeated setup does not stack gaps.
        if (fileRv.getItemDecorationCount() > 0) {
            fileRv.removeItemDecorationAt(0);
        }

        fileRv.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0f, 0f), 0);

        rectifyRv.setLayoutManager(new GridLayoutManager(DangerDetailActivity.this, 3));
        mRectifyAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mRectifyFiles);
        rectifyRv.setAdapter(mRectifyAdapter);
        mRectifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView ivAudio = (ImageView) view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(mRectifyFiles, position, ivAudio);
            }
        });

        if (rectifyRv.getItemDecorationCount() > 0) {
            rectifyRv.removeItemDecorationAt(0);
        }

        rectifyRv.addItemDecoration(new GridAverageGapItemDecoration(10f, 10f, 0f, 0f), 0);

        // A local copy takes priority, and the server is asked only when no row matches the id. If
        // getDB returns null, neither path runs and the views stay empty.
        try {
            DbManager dbManager = JztApplication.getApplication().getDB();
            if (dbManager != null) {
                danger = dbManager.selector(DangerCheckModel.class).where("Id", "=", id).findFirst();
                if (danger != null) setData();
                else {
                    getDetail();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the record by id and fills the views. On failure, danger stays null and only the
     * progress dialog is dismissed.
     */
    private void getDetail() {
        showPgDialog("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerDeatiled", new TypeToken<ReponseModel<DangerCheckModel>>() {
        }.getType()).call(map, new ApiCallback<DangerCheckModel>() {
            @Override
            public void onSuccess(DangerCheckModel data) {
                dismissPgDialog();
                danger = data;
                setData();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * Requires danger to be non-null. Local rows carry the track history as a JSON string, while a
     * server result may already carry the parsed list.
     */
    private void setData() {

        // The name row is always hidden on this screen.
        nameLl.setVisibility(View.GONE);

        inspectedUnitTv.setText(danger.getOrg());
        // ScreeningType 3 shows the measures block, the category and the level rows. Type 2 and
        // every other value only change the type label.
        if (danger.getScreeningType() == 3) {
            threeLl.setVisibility(View.VISIBLE);
            projectMeasureTv.setText(danger.getProjectMeasure());
            managerMeasureTv.setText(danger.getManagementMeasure());
            protectionTv.setText(danger.getPersonalProtection());
            emergencyTv.setText(danger.getEmergencyMeasure());
            projectMeasureTv.setText(danger.getProjectMeasure());

            typeTv.setText("风险源排查");
            categoryLl.setVisibility(View.VISIBLE);
            categoryTv.setText(danger.getRiskTaskName());
            categoryView.setVisibility(View.VISIBLE);
            levelLl.setVisibility(View.VISIBLE);
            // The level text comes from DangerUtil's mapping of the risk grade.
            levelTv.setText(DangerUtil.getDangerGradeName(danger.getRiskGrade()));
            levelView.setVisibility(View.VISIBLE);
        } else if (danger.getScreeningType() == 2) {
            /*专项排查*/
            typeTv.setText("专项排查");
        } else {
            /*日常排查*/
            typeTv.setText("日常排查");
        }
        // A missing rectify or check date is shown as the no-limit text instead of being
        // formatted.
        rectifyTermTv.setText(danger.getRectifyDate() == null ? "不限制" : format.format(danger.getRectifyDate()));
        reviewTermTv.setText(danger.getCheckDate() == null ? "不限制" : format.format(danger.getCheckDate()));


        areaTv.setText(danger.getWBSName());
        alertTv.setText(danger.getNoticeName());
        // The stored JSON is parsed back into the model list before any code below reads it. An
        // empty string leaves the existing list as it is.
        if (!TextUtils.isEmpty(danger.getStrQsTrackDeatilelModels())) {
            danger.setQsTrackDeatilelModels(
                    new Gson().fromJson(danger.getStrQsTrackDeatilelModels(),
                            new TypeToken<List<QsTrackDetailTrackModel>>() {
                            }.getType()));
        }
        // format.format needs a non-null TrackDate here.
        checkTimeTv.setText("排查：" + format.format(danger.getTrackDate()) + "  " + danger.getTrackUserRealName());
        // The last element of the track list is treated as the newest entry, and it supplies the
        // description and the attachments.
        if (danger.getQsTrackDeatilelModels() != null && danger.getQsTrackDeatilelModels().size() > 0) {
            QsTrackDetailTrackModel model = danger.getQsTrackDeatilelModels().get(danger.getQsTrackDeatilelModels().size() - 1);
            if (danger.getScreeningType() == 3) {
                // For ScreeningType 3 the description is the remark followed by the risk name,
                // plus the rectification requirements on a new line when they are present.
                String s = model.getRemark() + danger.getRiskName();
                if (!TextUtils.isEmpty(danger.getRectificationRequirements())) {
                    s += System.lineSeparator() + danger.getRectificationRequirements();
                }
                dangerTv.setText(s);
            } else {
                dangerTv.setText(model.getRemark());
            }
            // Each attachment is tagged with 1 for photo, 2 for video or 3 for voice, so the
            // adapter and retriveTrackData can tell them apart. They are appended in that order.
            if (model.getPhotoList() != null && model.getPhotoList().size() > 0) {
                for (int i = 0; i < model.getPhotoList().size(); i++) {
                    model.getPhotoList().get(i).setType(1);
                }
                mList.addAll(model.getPhotoList());
            }
            if (model.getVideoList() != null && model.getVideoList().size() > 0) {
                for (int i = 0; i < model.getVideoList().size(); i++) {
                    model.getVideoList().get(i).setType(2);
                }
                mList.addAll(model.getVideoList());
            }
            if (model.getVoiceList() != null && model.getVoiceList().size() > 0) {
                for (int i = 0; i < model.getVoiceList().size(); i++) {
                    model.getVoiceList().get(i).setType(3);
                }
                mList.addAll(model.getVoiceList());
            }

            mAdapter.setNewData(mList);
            mAdapter.notifyDataSetChanged();
        }

        // Only AccidentType 1 or 2 shows a grade label; any other value hides it.
        if (danger.getAccidentType() == 1) {
            gradeTv.setVisibility(View.VISIBLE);
            gradeTv.setText("一般隐患");
        } else if (danger.getAccidentType() == 2) {
            gradeTv.setText("重大隐患");
            gradeTv.setVisibility(View.VISIBLE);
        } else {
            gradeTv.setVisibility(View.GONE);
        }

        // Status 1 sets the screen up as the rectification form. Every other status sets it up as
        // the review form, shows the earlier rectification details and turns the submit button
        // into the pass action.
        if (danger.getStatus() == 1) {
            statusTv.setText("待整改");
            rectifyTimeTv.setText("整改期限：" + (danger.getRectifyDate() == null ? "不限制" : format.format(danger.getRectifyDate())));
            if (danger.getRectifyDate() != null) {
                // The deadline text is grey while now is before the deadline and red once the
                // deadline is reached. With no deadline it stays grey.
                if (Calendar.getInstance().getTime().before(danger.getRectifyDate())) {
                    rectifyTimeTv.setTextColor(getResources().getColor(R.color.colorText999));
                } else {
                    rectifyTimeTv.setTextColor(getResources().getColor(R.color.tag_red));
                }
            } else {
                rectifyTimeTv.setTextColor(getResources().getColor(R.color.colorText999));
            }
            /*待整改*/
            rectifyDetailLl.setVisibility(View.GONE);
            tv.setText("整改说明");
            reviewContentEt.setHint("请填写整改说明");
            rectifyTitleTv.setText("整改：" + (danger.getRectifyDate() != null ? format.format(danger.getRectifyDate()) : "不限制") + " " + danger.getProcessRealName() + retriveDuty(danger.getProcessPersonDuty()));
            setTitle("隐患整改记录");
            submitTv.setText("提交");
            submitIv.setImageResource(R.mipmap.ic_submit);
        } else {
            statusTv.setText("待复查");
            // This branch needs a non-null ProcessDate to format.
            rectifyTimeTv.setText("整改于：" + format.format(danger.getProcessDate()));

            rectifyDetailTitleTv.setText("整改：" + (danger.getRectifyDate() != null ? format.format(danger.getRectifyDate()) : "不限制") + " " + danger.getProcessRealName() + retriveDuty(danger.getProcessPersonDuty()));
            rectifyTitleTv.setText("复查：" + (danger.getCheckDate() != null ? format.format(danger.getCheckDate()) : "不限制") + " " + danger.getValidateUserRealName() + retriveDuty(danger.getValidatePersonnDuty()));
            rectifyDetailLl.setVisibility(View.VISIBLE);
            tv.setText("复查说明");
            reviewContentEt.setHint("请填写复查说明");
            setTitle("隐患复查记录");
            submitTv.setText("合格");
            submitIv.setImageResource(R.mipmap.ic_regular);
            // The rectification section is filled only in the review branch.
            showRectify();
        }

        // updated
        if (danger.isUpdate() && danger.getQsTrackDeatilelModels().size() > 1) {
            QsTrackDetailTrackModel model = danger.getQsTrackDeatilelModels().get(danger.getQsTrackDeatilelModels().size() - 1);
            reviewContentEt.setText(model.getRemark());
            if (model.getPhotoList() != null && model.getPhotoList().size() > 0) {
                for (int i = 0; i < model.getPhotoList().size(); i++) {
                    model.getPhotoList().get(i).setType(1);
                }
                mFiles.addAll(model.getPhotoList());
            }
            if (model.getVideoList() != null && model.getVideoList().size() > 0) {
                for (int i = 0; i < model.getVideoList().size(); i++) {
                    model.getVideoList().get(i).setType(2);
                }
                mFiles.addAll(model.getVideoList());
            }
            if (model.getVoiceList() != null && model.getVoiceList().size() > 0) {
                for (int i = 0; i < model.getVoiceList().size(); i++) {
                    model.getVoiceList().get(i).setType(3);
                }
                mFiles.addAll(model.getVoiceList());
            }

            mAttachAdapter.setNewData(mFiles);
            mAttachAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Walks the track list from the front and stops at the first entry of type 2. That entry's
     * remark and its photo, video and voice attachments fill the rectification section. If no
     * entry matches, the section stays empty.
     */
    private void showRectify() {
        if (danger.getQsTrackDeatilelModels() != null && danger.getQsTrackDeatilelModels().size() > 0) {
            for (int i = 0; i < danger.getQsTrackDeatilelModels().size(); i++) {
                QsTrackDetailTrackModel model = danger.getQsTrackDeatilelModels().get(i);
                if (model.getType() == 2) {
                    rectifyContentTv.setText(model.getRemark());
                    if (model.getPhotoList() != null && model.getPhotoList().size() > 0) {
                        for (int k = 0; k < model.getPhotoList().size(); k++) {
                            model.getPhotoList().get(k).setType(1);
                        }
                        mRectifyFiles.addAll(model.getPhotoList());
                    }
                    if (model.getVideoList() != null && model.getVideoList().size() > 0) {
                        for (int k = 0; k < model.getVideoList().size(); k++) {
                            model.getVideoList().get(k).setType(2);
                        }
                        mRectifyFiles.addAll(model.getVideoList());
                    }
                    if (model.getVoiceList() != null && model.getVoiceList().size() > 0) {
                        for (int k = 0; k < model.getVoiceList().size(); k++) {
                            model.getVoiceList().get(k).setType(3);
                        }
                        mRectifyFiles.addAll(model.getVoiceList());
                    }
                    mRectifyAdapter.setNewData(mRectifyFiles);
                    mRectifyAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, written by dispatchTouchEvent and used as
     * the anchor for the float menu.
     */
    private Point mPoint = new Point();

    /**
     * Pops up two actions at the last touch point. Id 1 opens the return dialog; id 2 opens the
     * transfer picker with title "转交" and type 1.
     */
    private void showMenuTop() {
        FloatMenu menu = new FloatMenu(DangerDetailActivity.this);
        List<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem().setId(1).setItem("退回"));
        list.add(new MenuItem().setId(2).setItem("转交"));
        menu.items(list);
        menu.show(mPoint);

        menu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(MenuItem item) {
                if (item.getId() == 1) {
                    showTuihuiDialog();
                } else if (item.getId() == 2) {
                    Intent intent = new Intent(getApplicationContext(), ZhuanjiaoActivity.class);
                    intent.putExtra("title", "转交");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    private void showTuihuiDialog() {

        // The dialog view is inflated with the application context and no parent, and then handed
        // to the AlertDialog.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_tuihui, null);
        View tracker_lay = view.findViewById(R.id.dlg_tuihui_tracker_lay);
        TextView tracker_tv = (TextView) view.findViewById(R.id.dlg_tuihui_tracker);
        View process_lay = view.findViewById(R.id.dlg_tuihui_process_lay);
        TextView process_tv = (TextView) view.findViewById(R.id.dlg_tuihui_process);

        // With Status 1 only the tracker option is shown. With Status 2 both the tracker and the
        // process person are offered. For any other status, visibility stays as the layout defines
        // it.
        if (danger.getStatus() == 1) {
            tracker_lay.setVisibility(View.VISIBLE);
            process_lay.setVisibility(View.GONE);
            tracker_tv.setText("(" + danger.getTrackUserRealName() + ")");
        }

        if (danger.getStatus() == 2) {
            tracker_lay.setVisibility(View.VISIBLE);
            process_lay.setVisibility(View.VISIBLE);
            tracker_tv.setText("(" + danger.getTrackUserRealName() + ")");
            process_tv.setText("(" + danger.getProcessRealName() + ")");
        }

        // The tapped row selects the return target, 1 for the tracker and 2 for the process
        // person, which back(int) turns into the request fields.
        tracker_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(1);
            }
        });
        process_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(2);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(DangerDetailActivity.this)
                .setView(view).show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The request has the same shape as a transfer: ReturnType 1 fills the user fields from the
     * tracker, and any other value fills them from the process person. The remark names who
     * returns it: the process person when Status is 1, otherwise the validator plus the chosen
     * target.
     */
    private void back(int userType) {
        showPgDialog("退回中...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", danger.getId());
        map.put("ReturnType", userType);
        if (userType == 1) {
            map.put("UserID", danger.getTrackPersonId());
            map.put("SysUserID", danger.getTrackSysUserId());
            map.put("SUserName", danger.getTrackUserRealName());
            map.put("Duty", TextUtils.isEmpty(danger.getTrackerDuty()) ? "" : danger.getTrackerDuty());
        } else {
            map.put("UserID", danger.getProcessPersonId());
            map.put("SysUserID", danger.getProcessSysUserId());
            map.put("SUserName", danger.getProcessRealName());
            map.put("Duty", TextUtils.isEmpty(danger.getProcessPersonDuty()) ? "" : danger.getProcessPersonDuty());
        }
        if (danger.getStatus() == 1) {
            map.put("Remark", danger.getProcessRealName() + "退回" + danger.getTrackUserRealName());
        } else {
            map.put("Remark", danger.getValidateUserRealName() + "退回" + (userType == 1 ? danger.getTrackUserRealName() : danger.getProcessRealName()));
        }
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/Return", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType()).call(map, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel data) {
                try {
                    dismissPgDialog();
                    EventBus.getDefault().post(new DangerUpdate());
                    JztApplication.getApplication().getDB().delete(danger);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    /**
     * Opens the same transfer picker as menu item 2. The transfer itself is sent later, from
     * onTransferEvent.
     */
    @Event(R.id.action_btn)
    private void forward(View view) {
        Intent intent = new Intent(getApplicationContext(), ZhuanjiaoActivity.class);
        intent.putExtra("title", "转交");
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * An overload of back(int): the click only opens the dialog, and the dialog's rows call
     * back(int).
     */
    @Event(R.id.back_tv)
    private void back(View view) {
        showTuihuiDialog();
    }

    /**
     * Status 0 saves a draft: the record keeps its current status and is marked as updated.
     */
    @Event(R.id.save_tv)
    private void save(View view) {
        saveUpload(0);
    }

    /**
     * Status 1 submits: retriveTrackData moves the record to the next status.
     */
    @Event(R.id.submit_tv)
    private void submit(View view) {
        saveUpload(1);
    }

    /**
     * An empty or blank note stops here with a toast whose wording depends on the record's Status.
     * Otherwise the work moves off the main thread because the upload below is synchronous.
     */
    private void saveUpload(int status) {
        if (TextUtils.isEmpty(reviewContentEt.getText().toString().trim())) {
            ToastUtil.info(danger.getStatus() == 1 ? "请填写整改说明" : "请填写复查说明");
            return;
        }
        showPgDialog("提交中...");

        MineExecutors.asyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Dates are written with seconds in the stored history and in the queued request.
                Gson dateGson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // Starts as an empty entry so the catch block has something to serialize if
                // retriveTrackData throws.
                QsTrackDetailTrackModel track = new QsTrackDetailTrackModel();
                try {
                    List<QsTrackDetailTrackModel> models = danger.getQsTrackDeatilelModels();
                    // Must run before setUpdate below, because retriveTrackData reads isUpdate to
                    // decide whether to reuse the draft's entry id. It also changes the record's
                    // Status when submitting.
                    track = retriveTrackData(status);
                    track.setHDID(danger.getId());
                    // When a draft existed, the last entry (the old draft) is removed before the
                    // new entry is appended.
                    if (danger.isUpdate()) {
                        if (danger.getQsTrackDeatilelModels().size() > 1) {
                            models.remove(models.size() - 1);
                        }
                    }
                    // A save leaves the record marked as a draft, and a submit clears the mark.
                    danger.setUpdate(status == 0);
                    models.add(track);
                    danger.setStrQsTrackDeatilelModels(dateGson.toJson(models));
                    QTestUtil.retriveData(track, danger.getId(), "Builder_Safe_HiddenDanger_List", true);
                    // Blocking call on the executor thread. The body is serialized with a plain
                    // Gson, while the queued copy below uses dateGson's date format.
                    ReponseModel<GetTraImageIDModel> response = new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/ProcessValidateAdd",
                            new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                            }.getType()).callSync(new Gson().toJson(track));
                    // A null response or any status other than 200 queues the same request as a
                    // SyncModel with SYNC_STATUS 0, stamped with the current time in milliseconds.
                    if (response == null || response.getStatusCode() != 200) {
                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/Safe/HiddenTroubleInvestigationMobile/ProcessValidateAdd");
                        syncModel.setREQ_PARAM(dateGson.toJson(track));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("8");
                        syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                        DbUtil.save(syncModel);
                    }
                } catch (Throwable e) {
                    try {
                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/Safe/HiddenTroubleInvestigationMobile/ProcessValidateAdd");
                        syncModel.setREQ_PARAM(dateGson.toJson(track));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("8");
                        syncModel.setCREATE_TIME(Calendar.getInstance().getTimeInMillis() + "");
                        DbUtil.save(syncModel);
                    } catch (Throwable ee) {
                        DbUtil.update(danger);
                        throw ee;
                    }
                }

                // The local row is saved with the new status and history, and then the main thread
                // is told to finish.
                DbUtil.update(danger);
                handler.sendEmptyMessage(99);
            }
        });
    }

    /**
     * Any message closes the screen: it dismisses the progress dialog, broadcasts DangerUpdate,
     * deletes the cached row and finishes. A DbException from the delete is only printed.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                dismissPgDialog();
                EventBus.getDefault().post(new DangerUpdate());
                JztApplication.getApplication().getDB().delete(danger);
                finish();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Calls the phone number that belongs to the tapped line. The rectify title maps to the
     * process person while Status is 1 and to the validator otherwise, and an unmatched view gets
     * an empty number.
     */
    @Event(value = {R.id.name_tv, R.id.check_time_tv, R.id.rectify_detail_title_tv, R.id.rectify_title_tv})
    private void call(View view) {
        VibrateUtil.call(this, (view.getId() == R.id.name_tv ? danger.getProcessPersonPhone() :
                view.getId() == R.id.check_time_tv ? danger.getTrackPersonPhone() :
                        view.getId() == R.id.rectify_detail_title_tv ? danger.getProcessPersonPhone() :
                                view.getId() == R.id.rectify_title_tv ? (danger.getStatus() == 1 ? danger.getProcessPersonPhone() : danger.getValidatePersonPhone()) : ""));
    }

    /**
     * Builds the new track entry from the inherited mFiles and the note text. Attachments are
     * split by type 1, 2 and 3, and any other type is left out. Save keeps the current status and
     * submit uses status + 1, so submitting at Status 1 produces an entry of type 2 and leaves the
     * record at Status 2.
     */
    private QsTrackDetailTrackModel retriveTrackData(int status) {
        List<QsAttachModel> photo = new ArrayList<>();
        List<QsAttachModel> video = new ArrayList<>();
        List<QsAttachModel> voice = new ArrayList<>();
        for (QsAttachModel m : mFiles) {
            if (m.getType() == 1) photo.add(m);
            if (m.getType() == 2) video.add(m);
            if (m.getType() == 3) voice.add(m);
        }

        QsTrackDetailTrackModel track = new QsTrackDetailTrackModel();
        track.setPhotoCount(0);
        track.setPhotoList(photo);
        track.setVideoList(video);
        track.setVoiceList(voice);
        track.setCreateBy(SpUtil.getInstance().getToken().getRealName());
        track.setCreateTime(format.format(Calendar.getInstance().getTime()));
        track.setRemark(reviewContentEt.getText().toString().trim());
        // A draft keeps the id of the last entry (the draft), so re-saving replaces that entry
        // server-side under the same id; otherwise a fresh random UUID is used.
        track.setQsTrackDeatileID(danger.isUpdate() ? danger.getQsTrackDeatilelModels().get(danger.getQsTrackDeatilelModels().size() - 1).getQsTrackDeatileID() : UUID.randomUUID().toString());

        track.setType(status == 0 ? danger.getStatus() : danger.getStatus() + 1);
        track.setStatus(status == 0 ? danger.getStatus() : danger.getStatus() + 1);

        // Changes the record itself, which is why callers must read the old status before this
        // method runs.
        danger.setStatus(status == 0 ? danger.getStatus() : danger.getStatus() + 1);
        return track;
    }

    /**
     * The toggle decides from the current label text: "收起" collapses the content, and any other
     * text expands it. The starting state therefore comes from the layout.
     */
    @Event(R.id.all_ll)
    private void all(View view) {
        if (allTv.getText().toString().equals("收起")) {
            allTv.setText("展开");
            allIv.setImageResource(R.mipmap.ic_open);
            contentLl.setVisibility(View.GONE);
        } else {
            allTv.setText("收起");
            allIv.setImageResource(R.mipmap.ic_closed);
            contentLl.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Wraps a duty in full-width parentheses for display, so "X" becomes "（X）". A null or empty
     * duty gives an empty string.
     */
    private String retriveDuty(String duty) {
        if (TextUtils.isEmpty(duty)) return "";
        return "（" + duty + "）";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, and normal dispatch always continues afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Entry point for opening the screen: the id becomes the extra that initView reads.
     */
    public static void start(Activity context, String id) {
        Intent intent = new Intent(context, DangerDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery and any attachment audio that is still playing, so neither outlives
        // the screen.
        EventBus.getDefault().unregister(this);
        MediaPlayerUtil.getInstance().stop();
    }
}
