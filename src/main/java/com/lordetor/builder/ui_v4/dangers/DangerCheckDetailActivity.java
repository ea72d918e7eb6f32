/*
 * Shows one hidden-danger record: who must rectify it, its grade, status, deadlines and screening
 * type, the latest inspection text with its photo, video and voice attachments, and the earlier
 * track entries. The record comes from the local database when type is 0 and an entry with the id
 * exists; otherwise it comes from the server. Both paths end in show, which fills every view from
 * the danger field. The copy button reopens the record in the add screen in mode 2. Tapping a name
 * dials a stored phone number, a toggle folds the content block, and voice playback stops when the
 * screen is destroyed.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestAttachAdapter;
import com.lordetor.builder.adapter.dangers.DangersDetailAdapter;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.section.GridAverageGapItemDecoration;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.utils.VibrateUtil;
import com.zj.singclick.SingleClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐患详情
 */
@ContentView(R.layout.act_dangers_check_detail)
public class DangerCheckDetailActivity extends BaseActivity {
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.grade_tv)
    TextView gradeTv;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.rectify_time_tv)
    TextView rectifyTimeTv;
    @ViewInject(R.id.review_time_tv)
    TextView reviewTimeTv;
    @ViewInject(R.id.inspected_unit_tv)
    TextView inspectedUnitTv;
    @ViewInject(R.id.three_ll)
    LinearLayout threeLl;
    //工程措施
    @ViewInject(R.id.project_measure_tv)
    TextView projectMeasureTv;
    //管理措施
    @ViewInject(R.id.manager_measure_tv)
    TextView managerMeasureTv;
    //个人防护
    @ViewInject(R.id.protection_tv)
    TextView protectionTv;
    //应急措施
    @ViewInject(R.id.emergency_tv)
    TextView emergencyTv;

    @ViewInject(R.id.type_tv)
    TextView typeTv;
    @ViewInject(R.id.category_ll)
    LinearLayout categoryLl;
    @ViewInject(R.id.category_tv)
    TextView categoryTv;
    @ViewInject(R.id.category_view)
    View categoryView;
    @ViewInject(R.id.level_ll)
    LinearLayout levelLl;
    @ViewInject(R.id.level_tv)
    TextView levelTv;
    @ViewInject(R.id.level_view)
    View levelView;
    @ViewInject(R.id.rectify_term_tv)
    TextView rectifyTermTv;
    @ViewInject(R.id.review_term_tv)
    TextView reviewTermTv;
    @ViewInject(R.id.area_tv)
    TextView areaTv;
    @ViewInject(R.id.alert_tv)
    TextView alertTv;

    @ViewInject(R.id.danger_tv)
    TextView dangerTv;
    @ViewInject(R.id.check_time_tv)
    TextView checkTimeTv;
    @ViewInject(R.id.content_ll)
    LinearLayout contentLl;
    @ViewInject(R.id.all_iv)
    ImageView allIv;
    @ViewInject(R.id.all_tv)
    TextView allTv;

    @ViewInject(R.id.view)
    View view;
    @ViewInject(R.id.all_ll)
    View viewShowAll;

    /**
     * Set by loadData or getDetail before show runs; show, the copy button and the call handlers
     * all read it.
     */
    DangerCheckModel danger;

    //隐患ID
    private String id;
    //0-优先读取本地数据库
    private int type;

    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    @ViewInject(R.id.file_rv)
    RecyclerView fileRv;

    private DangersDetailAdapter mDetailAdapter;
    /**
     * Holds the earlier track entries for the history list; show fills it from the record's track
     * list after taking the newest entry out.
     */
    private List<QsTrackDetailTrackModel> mDetailList = new ArrayList<>();
    private QTestAttachAdapter mAdapter;
    /**
     * Holds the attachments of the newest track entry, merged in photo, video, voice order and
     * shown three per row.
     */
    private List<QsAttachModel> mList = new ArrayList<>();
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // One pattern serves every date on the screen; it shows minutes but not seconds.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_copy_white, new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
                // Copy hands the loaded record to the add screen in mode 2 and closes this screen,
                // so pressing back does not return here.
                if (v.getId() == R.id.view_actionbar_right) {
                    //复制
                    DangerCheckAddActivity.start(DangerCheckDetailActivity.this, danger, 2);
                    finish();
                }
            }
        });
        setTitle("隐患详情");
        mDetailAdapter = new DangersDetailAdapter(R.layout.item_danger_detail, mDetailList);
        dataRv.setLayoutManager(new LinearLayoutManager(this));
        dataRv.setAdapter(mDetailAdapter);

        fileRv.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new QTestAttachAdapter(R.layout.item_qtest_file, mList);
        fileRv.setAdapter(mAdapter);
        // The play icon inside the tapped cell goes to the attachment helper together with the
        // whole attachment list.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView ivPlay = view.findViewById(R.id.item_desc_file_play_audio_anim);
                dealAttach(mAdapter.getData(), position, ivPlay);
            }
        });
        // Removing any decoration already at index 0 before inserting keeps the grid gaps from
        // stacking if this code runs more than once.
        if (fileRv.getItemDecorationCount() > 0) {
            fileRv.removeItemDecorationAt(0);
        }
        fileRv.addItemDecoration(new GridAverageGapItemDecoration(10, 10, 0, 0), 0);
        loadData();
    }

    /**
     * 处理预览附件
     */
    private void dealAttach(List<QsAttachModel> list, int position, ImageView ivPlay) {
        QsAttachModel attach = list.get(position);
        // Marks the attachment as a preview before AttachUtil handles it.
        attach.setPreview(true);
        AttachUtil.dealAttach(this, attach, ivPlay, list);
    }

    private void loadData() {
        // With type 0 a stored record is used, and the server is asked only when no record matches
        // the id. If the database manager is null, nothing is loaded at all, and any database
        // error is only printed.
        if (type == 0) {
            try {
                DbManager manager = JztApplication.getApplication().getDB();
                if (manager != null) {
                    danger = manager.selector(DangerCheckModel.class).where("Id", "=", id).findFirst();
                    if (danger != null) {
                        show();
                    } else {
                        getDetail();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            getDetail();
        }
    }

    private void getDetail() {
        // The dialog is dismissed on both success and failure. A null model is treated as a
        // deleted record, so a toast is shown and no fields are filled.
        showPgDialog("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", id);
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetHiddenDangerDeatiled",
                new TypeToken<ReponseModel<DangerCheckModel>>() {
                }.getType()).call(map, new ApiCallback<DangerCheckModel>() {
            @Override
            public void onSuccess(DangerCheckModel model) {
                dismissPgDialog();
                if (model == null) {
                    ToastUtil.info("该数据已被删除");
                    return;
                }
                danger = model;
                show();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dismissPgDialog();
            }
        });
    }

    private void show() {
        // Records read with type 0 may carry their track entries as a JSON string, which is parsed
        // into the list that the rest of show reads; an empty string leaves the list as it is.
        if (type == 0) {
            if (!TextUtils.isEmpty(danger.getStrQsTrackDeatilelModels())) {
                danger.setQsTrackDeatilelModels(new Gson().fromJson(danger.getStrQsTrackDeatilelModels(), new TypeToken<List<QsTrackDetailTrackModel>>() {
                }.getType()));
            }
        }
        nameLl.setVisibility(View.VISIBLE);
        nameTv.setText(danger.getProcessRealName());
        // Accident types 1 and 2 get a grade label; any other value hides the label.
        if (danger.getAccidentType() == 1) {
            gradeTv.setVisibility(View.VISIBLE);
            gradeTv.setText("一般隐患");
        } else if (danger.getAccidentType() == 2) {
            gradeTv.setText("重大隐患");
            gradeTv.setVisibility(View.VISIBLE);
        } else {
            gradeTv.setVisibility(View.GONE);
        }
        // Statuses 0 and 1 show the rectification deadline, or the unlimited label when none is
        // set. Statuses 2 and 3 show when rectification was done, and status 3 also reveals the
        // time the review passed. Any other status leaves these texts as laid out.
        if (danger.getStatus() == 0) {
            statusTv.setText("暂存");
            rectifyTimeTv.setText("整改期限：" + (danger.getRectifyDate() == null ? "不限制" : format.format(danger.getRectifyDate())));
        } else if (danger.getStatus() == 1) {
            rectifyTimeTv.setText("整改期限：" + (danger.getRectifyDate() == null ? "不限制" : format.format(danger.getRectifyDate())));
            statusTv.setText("待整改");
        } else if (danger.getStatus() == 2) {
            rectifyTimeTv.setText("整改于：" + (danger.getProcessDate() == null ? "" : format.format(danger.getProcessDate())));
            statusTv.setText("待复查");
        } else if (danger.getStatus() == 3) {
            rectifyTimeTv.setText("整改于：" + (danger.getProcessDate() == null ? "" : format.format(danger.getProcessDate())));
            reviewTimeTv.setVisibility(View.VISIBLE);
            reviewTimeTv.setText("复查合格于：" + (danger.getValidateDate() == null ? "" : format.format(danger.getValidateDate())));
            statusTv.setText("合格");
        }
        inspectedUnitTv.setText(danger.getOrg());
        // Screening type 3 reveals the four measure fields and the category and risk-grade rows,
        // with the grade name taken from DangerUtil; type 2 and all other types only set the type
        // label.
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
            levelTv.setText(DangerUtil.getDangerGradeName(danger.getRiskGrade()));
            levelView.setVisibility(View.VISIBLE);
        } else if (danger.getScreeningType() == 2) {
            typeTv.setText("专项排查");
        } else {
            typeTv.setText("日常排查");
        }

        // Missing deadlines show the unlimited label instead of an empty field.
        rectifyTermTv.setText(danger.getRectifyDate() == null ? "不限制" : format.format(danger.getRectifyDate()));
        reviewTermTv.setText(danger.getCheckDate() != null ? format.format(danger.getCheckDate()) : "不限制");

        areaTv.setText(danger.getWBSName());
        alertTv.setText(danger.getNoticeName());

        checkTimeTv.setText("排查：" + format.format(danger.getTrackDate()) + "  " + danger.getTrackUserRealName());

        // The last track entry is taken as the newest. It is removed from the list, its remark
        // fills the danger text and its attachments fill the grid, and the remaining entries feed
        // the history list. Because the entry is removed from the record's own list, each call to
        // show consumes one more entry.
        if (danger.getQsTrackDeatilelModels() != null && danger.getQsTrackDeatilelModels().size() > 0) {
            QsTrackDetailTrackModel model = danger.getQsTrackDeatilelModels().get(danger.getQsTrackDeatilelModels().size() - 1);
            danger.getQsTrackDeatilelModels().remove(danger.getQsTrackDeatilelModels().size() - 1);
            // For screening type 3 the risk name follows the remark directly, and the
            // rectification requirements, if present, go on a new line.
            if (danger.getScreeningType() == 3) {
                String hazard = model.getRemark() + danger.getRiskName();
                if (!TextUtils.isEmpty(danger.getRectificationRequirements())) {
                    hazard += System.lineSeparator();
                    hazard += danger.getRectificationRequirements();
                }
                dangerTv.setText(hazard);
            } else {
                dangerTv.setText(model.getRemark());
            }


            // Each attachment is tagged with its media kind (1 photo, 2 video, 3 voice) before
            // merging, so the shared adapter can tell them apart.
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

            // When there are no earlier entries, the divider, the history list and the show-all
            // toggle are all hidden.
            if (danger.getQsTrackDeatilelModels().size() > 0) {
                view.setVisibility(View.VISIBLE);
                dataRv.setVisibility(View.VISIBLE);
                mDetailAdapter.setNewData(danger.getQsTrackDeatilelModels());
                mDetailAdapter.notifyDataSetChanged();
            } else {
                view.setVisibility(View.GONE);
                dataRv.setVisibility(View.GONE);
                viewShowAll.setVisibility(View.GONE);
            }
        }

    }

    @ViewInject(R.id.name_ll)
    LinearLayout nameLl;

    /**
     * Tapping the rectifier's name dials the rectifier's phone, and tapping the check line dials
     * the inspector's phone.
     */
    @Event({R.id.name_tv, R.id.check_time_tv})
    private void call(View view) {
        if (view.getId() == R.id.name_tv) {
            VibrateUtil.call(this, danger.getProcessPersonPhone());
        } else if (view.getId() == R.id.check_time_tv) {
            VibrateUtil.call(this, danger.getTrackPersonPhone());
        }
    }

    //展开收起更多
    @Event(R.id.all_ll)
    private void all(View view) {
        // The current label decides the state: "收起" means the block is open, so it is folded and
        // relabelled "展开"; any other label opens it.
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
     * Type 0 prefers the stored copy of the record; any other value always fetches it from the
     * server.
     */
    public static void start(Activity activity, String id, int type) {
        Intent intent = new Intent(activity, DangerCheckDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Voice attachments play through the shared player instance, so playback is stopped here
        // to keep it from outliving the screen.
        super.onDestroy();
        //停止播放语音
        MediaPlayerUtil.getInstance().stop();
    }
}
