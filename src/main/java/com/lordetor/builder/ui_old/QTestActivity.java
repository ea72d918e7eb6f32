/*
 * Drives a screen for creating, viewing, editing and validating a process quality-check record.
 * With no "id" extra it starts a blank record: it asks the server for a code and adds one empty
 * entry. With an id it loads the record, and showData decides which fields, markers and buttons
 * are live from the record's status and its editable list. The position, procedure and validator
 * pickers return through onActivityResult, which fills the chosen fields, and choosing a position
 * can auto-select a procedure through two chained calls. Save and submit check the fields, map
 * status and button to a new status, then upload on a background thread and close through the
 * handler.
 */
package com.lordetor.builder.ui_old;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.base.BaseQSTActivity;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.SelectKindEvent;
import com.lordetor.builder.model.AllowSelectedArePhotosModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.GetParentPositionWorkingprocedureModel;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.Member;
import com.lordetor.builder.model.QsTrackListModel;
import com.lordetor.builder.model.QtDetailModel;
import com.lordetor.builder.model.qstrack.QsTrackDeatilModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.view.DescView;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_qtest)
public class QTestActivity extends BaseQSTActivity {
    @ViewInject(R.id.act_qt_code)
    EditText edtCode;

    @ViewInject(R.id.act_qt_date)
    TextView txtDate;

    @ViewInject(R.id.act_qt_person)
    TextView txtPerson;

    /**
     * Required-field "star" markers such as this one are shown only while the matching field can
     * be edited, and showData switches them with the editable flag.
     */
    @ViewInject(R.id.act_qt_code_star)
    TextView txtCodeStar;

    @ViewInject(R.id.act_qt_select_qp)
    TextView txtQP;

    @ViewInject(R.id.act_qt_select_qp_star)
    TextView txtQPStar;

    @ViewInject(R.id.act_qt_select_wp)
    TextView txtWP;

    @ViewInject(R.id.act_qt_select_wp_star)
    TextView txtWPStar;

    @ViewInject(R.id.act_qt_percent)
    EditText edtPercent;

    @ViewInject(R.id.act_qt_complete)
    SwitchButton sbComplete;

    @ViewInject(R.id.act_qt_validate_person)
    EditText edtValidatePerson;

    @ViewInject(R.id.act_qt_validate_person_star)
    TextView txtValidatePersonStar;

    /**
     * The validation remark has two views: this EditText for typing and txtValidateContent for
     * read-only display. showData switches between them per status, and uploadAndCommit always
     * reads the EditText.
     */
    @ViewInject(R.id.act_qt_validate_content)
    EditText edtValidateContent;

    @ViewInject(R.id.act_qt_validate_content_txt)
    TextView txtValidateContent;

    /**
     * Validation section. It stays hidden for a new record and for statuses 0 and 1 unless a later
     * branch of showData shows it.
     */
    @ViewInject(R.id.act_qt_lay_validate)
    View viewValidate;

    /**
     * Holds the save and submit buttons. It is visible for a new record, and otherwise only when
     * the editable list permits editing in the current stage, except at status 3, where it is
     * always hidden.
     */
    @ViewInject(R.id.act_qt_lay_op)
    View viewOp;

    /**
     * The labels of both buttons are rewritten in showData and onActivityResult, and submit()
     * compares the label text to decide whether a remark is required, so the label strings are
     * part of the status logic.
     */
    @ViewInject(R.id.act_qt_submit)
    Button btnSubmit;

    @ViewInject(R.id.act_qt_save)
    Button btnSave;

    @ViewInject(R.id.act_qt_validate_content_star)
    TextView txtValidateContentStar;

    @ViewInject(R.id.act_qt_validate_time)
    TextView txtValidateTime;

    /**
     * Record id from the launching intent. An empty or missing value makes init() treat the screen
     * as a new record.
     */
    private String id;

    /**
     * Loaded record. It stays null for a new record or a failed load, and uploadAndCommit then
     * falls back to empty strings or the current user's account.
     */
    private QtDetailModel model;

    /**
     * Chosen position. It is set from the picker result, or seeded with only the stored id in
     * showData so a save still sends it.
     */
    private Member selectedQP;

    /**
     * Chosen procedures. While null, uploadAndCommit sends the model's stored procedure id string
     * unchanged instead of a JSON list.
     */
    private List<Member> selectedWPs;

    /**
     * Whether gallery picking is allowed. It stays false until initAllow's reply arrives, so
     * chooseImage offers only the camera before then or after a failed call.
     */
    private boolean isAllow = false;
    /**
     * Request codes that route picker results in onActivityResult; each value must differ from the
     * others.
     */
    final int REQUEST_TAKE_PHOTO = 895;
    final int REQUEST_TRACK_IMGS = 899;

    final int REQUEST_SELECT_QP = 898;
    final int REQUEST_SELECT_WP = 897;
    final int REQUEST_SELECT_VALIDATE = 896;

    private LoginToken loginToken;

    /**
     * Date of the check. It starts as now, is replaced by the model's date in showData, and is
     * updated by the date and time pickers; the formatted txtDate text, not this field, is what
     * gets sent.
     */
    private Date trackDate;

    /**
     * Sent to the procedure picker as "toSec". It becomes true after a procedure was auto-selected
     * for the chosen position and is reset to false whenever a new position is picked.
     */
    private boolean toSec = false;

    /**
     * Set only at status 2 when the chosen validator is not the current user. Save then sends the
     * record's own status instead of "1".
     */
    private boolean selectOther = false;

    /**
     * Path text returned with the chosen position, used as a prefix for the displayed name.
     */
    private String selectedPath;

    /**
     * Validator picked in this session. While null, the model's validator id is sent.
     */
    private ProjectUserItemModel selectedValidate;

    /**
     * Spinner created in uploadAndCommit and dismissed by the handler when the worker thread
     * reports back.
     */
    private ProgressDialog dialog;

    // 提交线程结束后关闭加载框并返回
    private Handler handler = new Handler() {

        // The handler is built with the no-argument constructor on the main thread, so it uses the
        // main looper, and handleMessage runs on the UI thread where the dialog and finish() may
        // be touched.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 98 is acted on, and uploadAndCommit sends that value after a successful
            // save, so the spinner closes and the screen finishes. A
            // SelectKindEvent of kind -1 is posted before finishing.
            if (msg.arg1 == 98) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                SelectKindEvent event = new SelectKindEvent();
                event.setKind(-1);
                EventBus.getDefault().post(event);
                finish();
            }
        }
    };

    /**
     * 0 for a new record, otherwise the model's status. The pickers, the button labels and the
     * status mapping in submit() all branch on it.
     */
    private int status;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        id = getIntent().getStringExtra("id");
        loginToken = SpUtil.getInstance().getToken();
        // This one format both displays dates and produces the TrackDate and ValidateDate strings
        // sent to the server, so changing the pattern changes the request. It keeps minute
        // precision and drops seconds.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // Default bar with only a back action. showData may replace it with one that also revokes
        // or deletes.
        setCustomActionBar(R.drawable.header_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.view_actionbar_left)
                    finish();
            }
        });
        // Registered here and unregistered in finish() and onDestroy().
        EventBus.getDefault().register(this);
        // The list is created before init() runs, and uploadAndCommit later walks it to collect
        // the entries.
        views = new ArrayList<>();
        initAllow();
        init();
        // Requests storage, camera and microphone at run time. Both the granted and the denied
        // handlers are empty, so the screen carries on in either case.
        AndPermission.with(QTestActivity.this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {

            }
        }).start();
    }

    @Override
    protected int getModelStatus() {
        // Reports 0 while no model has been loaded, so a new record is seen as status 0.
        return this.model == null ? 0 : this.model.getStatus();
    }

    private void init() {
        // trackDate is set before branching so that a new record displays now, and the date picker
        // has a starting value if the load fails.
        trackDate = Calendar.getInstance().getTime();
        if (!TextUtils.isEmpty(id))
            loadData();
        else { // 新增工序质检
            status = 0;
            viewValidate.setVisibility(View.GONE);
            setTitle("新增工序质检");
            generateTrackCode();
            txtPerson.setText(loginToken.getRealName());
            txtDate.setText(format.format(trackDate));
            viewOp.setVisibility(View.VISIBLE);
            // Adds one empty entry at index 0 for the user to fill in.
            addToPosition(0, null);
        }
    }

    /**
     * Asynchronous. The success callback alone changes isAllow, so a failure leaves gallery
     * picking off.
     */
    private void initAllow() {
        Map<String, Object> params = new HashMap<>();
        BuildApiCaller<ReponseModel<AllowSelectedArePhotosModel>> caller = new BuildApiCaller("/Api/Auth/Account/GetAllowSelectedArePhotos", new TypeToken<ReponseModel<AllowSelectedArePhotosModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<AllowSelectedArePhotosModel>() {
            @Override
            public void onSuccess(AllowSelectedArePhotosModel data) {
                isAllow = data.isAllow();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Requests a fresh code with Kind "3". A non-empty code fills the field and moves the cursor
     * to its end; an empty code or a failure leaves the field for the user to type.
     */
    private void generateTrackCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("Kind", "3");
        BuildApiCaller<ReponseModel<QsTrackListModel>> caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetTrackCode", new TypeToken<ReponseModel<QsTrackListModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<QsTrackListModel>() {
            @Override
            public void onSuccess(QsTrackListModel data) {
                String code = data.getCode();
                if (!TextUtils.isEmpty(code)) {
                    edtCode.setText(code);
                    edtCode.setSelection(code.length());
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    private void showData() {
        // Runs only from loadData's success callback, after model is set; every step below reads
        // it.
        status = model.getStatus();
        // Only the record's own track person gets a right-hand action: revoke at status 2, delete
        // at status 0. The listener distinguishes the two bar buttons by view id.
        if (status == 2 && loginToken.getAccount().equals(model.getTrackPersonId()))
            setCustomActionBar(R.drawable.header_back, "撤销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left: // 返回
                            finish();
                            break;
                        case R.id.view_actionbar_right: // 撤销
                            doCancel();
                            break;
                        default:
                            break;
                    }
                }
            });
        if (status == 0 && loginToken.getAccount().equals(model.getTrackPersonId()))
            setCustomActionBar(R.drawable.header_back, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left: // 返回
                            finish();
                            break;
                        case R.id.view_actionbar_right: // 删除
                            doDelete();
                            break;
                        default:
                            break;
                    }
                }
            });
        setTitle("工序质检详情");
        edtCode.setText(model.getCode());
        txtQP.setText(model.getQpositionName());
        // Only the id is copied into selectedQP, so a save sends the stored position and the
        // procedure picker gets a positionId even when no new position is picked.
        if (!TextUtils.isEmpty(model.getQpositionId())) {
            if (selectedQP == null)
                selectedQP = new Member();
            selectedQP.setId(model.getQpositionId());
        }
        txtWP.setText(model.getWprocedureName());
        edtPercent.setText(model.getPercentageCompleted());
        sbComplete.setChecked(model.getIsCompleted() != 0);
        edtValidatePerson.setText(model.getValidateUserRealName());
        trackDate = model.getTrackDate();
        txtPerson.setText(model.getTrackUserRealName());
        // A null date from the server leaves the date text empty, and uploadAndCommit then sends
        // the current time instead.
        if (trackDate != null)
            txtDate.setText(format.format(trackDate));
        edtValidateContent.setText(model.getValidateRemark());
        txtValidateContent.setText(model.getValidateRemark());
        // Everything starts read-only; the branches below re-enable editing only when the editable
        // list allows it.
        viewOp.setVisibility(View.GONE);
        editable = false;
        // 状态 0/1
        if (status == 0 || status == 1) {
            viewValidate.setVisibility(View.GONE);
            btnSave.setText("保存");
            btnSubmit.setText("提交");
            // In statuses 0 and 1, editing needs 1 in the editable list; in later statuses it
            // needs 3.
            if (model.getEditableList() != null && model.getEditableList().contains(1)) {
                viewOp.setVisibility(View.VISIBLE);
                editable = true;
            }
            edtCode.setEnabled(editable);
            txtCodeStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtValidatePersonStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtValidateContent.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtQPStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtWPStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtPercent.setEnabled(editable);
            sbComplete.setEnabled(editable);
        } else {
            // 其他状态
            edtCode.setEnabled(false);
            txtCodeStar.setVisibility(View.GONE);
            viewValidate.setVisibility(View.VISIBLE);
            txtQPStar.setVisibility(View.GONE);
            txtWPStar.setVisibility(View.GONE);
            edtPercent.setEnabled(false);
            sbComplete.setEnabled(false);
            // In later statuses, the validator marker shows only when the current user is the
            // assigned validator.
            if (loginToken.getAccount().equals(model.getValidatePersonId()))
                txtValidatePersonStar.setVisibility(View.VISIBLE);
            else
                txtValidatePersonStar.setVisibility(View.GONE);
            txtValidateContent.setVisibility(View.GONE);
            // The buttons become return and pass. At status 2, submit() reads these labels to
            // require a validation remark.
            btnSave.setText("退回");
            btnSubmit.setText("通过");
            if (model.getEditableList() != null && model.getEditableList().contains(3)) {
                viewOp.setVisibility(View.VISIBLE);
                editable = true;
            }
        }
        // At status 1 the remark is shown read-only, with its marker and input hidden.
        if (status == 1) {
            viewValidate.setVisibility(View.VISIBLE);
            txtValidateContentStar.setVisibility(View.GONE);
            edtValidateContent.setVisibility(View.GONE);
            txtValidateContent.setVisibility(View.VISIBLE);
        }
        // At status 2 the remark input and marker appear only when editable; otherwise the whole
        // validation section is hidden and the remark is shown as text.
        if (status == 2) {
            if (editable) {
                viewValidate.setVisibility(View.VISIBLE);
                txtValidateContentStar.setVisibility(View.VISIBLE);
                edtValidateContent.setVisibility(View.VISIBLE);
                txtValidateContent.setVisibility(View.GONE);
            } else {
                viewValidate.setVisibility(View.GONE);
                txtValidateContentStar.setVisibility(View.GONE);
                edtValidateContent.setVisibility(View.GONE);
                txtValidateContent.setVisibility(View.VISIBLE);
            }
        }
        // At status 3 the validation time is filled in when present, and the save and submit bar
        // is hidden whatever the editable list says.
        if (status == 3) {
            setTitle("工序质检详情");
            viewValidate.setVisibility(View.VISIBLE);
            txtValidatePersonStar.setVisibility(View.GONE);
            edtValidatePerson.setHint("");
            if (model.getValidateDate() != null)
                txtValidateTime.setText(format.format(model.getValidateDate()));
            viewOp.setVisibility(View.GONE);
            txtValidateContentStar.setVisibility(View.GONE);
            edtValidateContent.setVisibility(View.GONE);
            txtValidateContent.setVisibility(View.VISIBLE);
        }
        // Entries are added in server order with the extra true flag. A status 0 record with no
        // entries gets one empty entry so there is something to edit, and expand(0) is then called
        // for the first entry.
        if (model.getQsTrackDeatilelModels() != null) {
            for (int i = 0; i < model.getQsTrackDeatilelModels().size(); i++) {
                addToPosition(i, model.getQsTrackDeatilelModels().get(i), true);
            }
            if (status == 0 && model.getQsTrackDeatilelModels().size() == 0)
                addToPosition(0, null, true);
            expand(0);
        }
    }

    /**
     * After confirmation, sends the record id with Status "0" to the revoke endpoint. On success
     * it posts a kind -1 event and closes; on failure the screen stays open.
     */
    private void doCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("撤销");
        builder.setMessage("是否要撤销该工序？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("Id", model.getId());
                params.put("Status", "0");
                BuildApiCaller<ReponseModel<EmptyModel>> caller = new BuildApiCaller<>("/Api/QsTrack/QsTrackController/RevokeQualitychecking", new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
                caller.call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data) {
                        SelectKindEvent event = new SelectKindEvent();
                        event.setKind(-1);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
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
     * After confirmation, sends the single record id wrapped in a list under "Ids". On success it
     * posts a kind -1 event and closes; on failure the screen stays open.
     */
    private void doDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除");
        builder.setMessage("是否要删除该工序？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                List<String> ids = new ArrayList<>();
                ids.add(model.getId());
                params.put("Ids", ids);
                BuildApiCaller<ReponseModel<EmptyModel>> caller = new BuildApiCaller<>("/Api/QsTrack/QsTrackController/DelQualitychecking", new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType());
                caller.call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel data) {
                        SelectKindEvent event = new SelectKindEvent();
                        event.setKind(-1);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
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
     * showData runs only on success. On failure model stays null and the form keeps the state
     * init() gave it.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", id);
        BuildApiCaller<ReponseModel<QtDetailModel>> caller = new BuildApiCaller<>("/Api/QsTrack/QsTrackController/GetQualitycheckingdetailed", new TypeToken<ReponseModel<QtDetailModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<QtDetailModel>() {
            @Override
            public void onSuccess(QtDetailModel data) {
                model = data;
                showData();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    @Override
    protected void chooseImage() {
        // When gallery use is allowed, a floating menu anchored at the last touch-down point
        // offers camera (id 1) or gallery (id 2). Otherwise the camera opens directly.
        // dispatchTouchEvent keeps mPoint current.
        if (isAllow) {
            FloatMenu floatMenu = new FloatMenu(this);
            List<MenuItem> items = new ArrayList<>();
            items.add(new MenuItem().setId(1).setItem("拍摄"));
            items.add(new MenuItem().setId(2).setItem("从相册选择"));
            floatMenu.items(items);
            floatMenu.show(mPoint);
            floatMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
                @Override
                public void onClick(MenuItem item) {
                    if (item.getId() == 1)
                        chooseOrTake(1);
                    else if (item.getId() == 2)
                        chooseOrTake(2);
                }
            });
        } else
            chooseOrTake(1);
    }

    /**
     * kind 1 opens the camera, and any other value opens the gallery with up to 9 images. Both
     * compress the images and return under REQUEST_TRACK_IMGS, so onPhotoChoose handles them
     * alike.
     */
    protected void chooseOrTake(int kind) {
        if (kind == 1) {
            PictureSelector.create(QTestActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(false)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .isGif(false)
                    .forResult(REQUEST_TRACK_IMGS);
        } else {
            PictureSelector.create(QTestActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)
                    .enableCrop(false)
                    .compress(true)
                    .withAspectRatio(1, 1)
                    .isGif(false)
                    .forResult(REQUEST_TRACK_IMGS);
        }
    }

    /**
     * First step of auto-selecting a procedure for a picked position. The server is asked for the
     * position's parent procedures, and the chain continues only when exactly one process relation
     * and one node relation are reported. Any other counts leave the procedure field to be filled
     * by hand.
     */
    private void getParentPositionWorkingprocedureModel(String PostinonId) {
        Map<String, Object> params = new HashMap<>();
        params.put("PostinonId", PostinonId);
        BuildApiCaller<ReponseModel<GetParentPositionWorkingprocedureModel>> caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetParentPositionWorkingprocedureModel", new TypeToken<ReponseModel<GetParentPositionWorkingprocedureModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<GetParentPositionWorkingprocedureModel>() {
            @Override
            public void onSuccess(GetParentPositionWorkingprocedureModel data) {
                if (data.getProcessRelationCount() == 1 && data.getNodeRelationCount() == 1) {
                    List<Member> workingprocedureProces = data.getWorkingprocedureProces();
                    // Each procedure marked with isRelation 1 starts the second lookup. Since
                    // every reply clears selectedWPs, the last reply to arrive sets the selection.
                    for (Member m : workingprocedureProces) {
                        if (m.getIsRelation() == 1) {
                            getPositionWorkingprocedureModel(m.getWorkingprocedureId(), PostinonId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Second step. The first returned procedure is marked checked and becomes the only selection,
     * and toSec is set so the next manual procedure pick opens with that flag.
     */
    private void getPositionWorkingprocedureModel(String id, String PostinonId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ParentID", id);
        params.put("PostinonId", PostinonId);
        BuildApiCaller<ReponseModel<List<Member>>> caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetPositionWorkingprocedureModel", new TypeToken<ReponseModel<List<Member>>>() {
        }.getType());
        caller.call(params, new ApiCallback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> data) {
                if (data == null || data.isEmpty())
                    return;
                toSec = true;
                Log.v("", "");
                if (selectedWPs == null)
                    selectedWPs = new ArrayList<>();
                selectedWPs.clear();
                Member first = data.get(0);
                first.setChecked(true);
                selectedWPs.add(first);
                showWPS();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * A single image goes through editPic. Several images skip editing, and each is handed
     * straight to onImageEditDone; an empty list does nothing.
     */
    private void onPhotoChoose(final List<LocalMedia> selectList) {
        if (selectList.size() == 1) {
            editPic(selectList);
        } else if (selectList.size() > 1) {
            for (LocalMedia media : selectList) {
                // mImageFile is overwritten for each image, so onImageEditDone must consume it
                // before the loop moves on. The compressed file is preferred when present,
                // otherwise the original path is used.
                if (media.isCompressed())
                    mImageFile = new File(media.getCompressPath());
                else
                    mImageFile = new File(media.getPath());
                onImageEditDone();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return here, so the data intent is read only for successful results.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_TRACK_IMGS:
                onPhotoChoose(PictureSelector.obtainMultipleResult(data));
                break;
            case REQUEST_TAKE_PHOTO:
                String filePath = data.getStringExtra("path");
                break;
            // Picking a position resets toSec and shows the name with its path, so path P and name
            // N display as "P>N", or just "N" when no path came back. It then starts the
            // auto-select chain for that position.
            case REQUEST_SELECT_QP:
                toSec = false;
                selectedPath = data.getStringExtra("path");
                selectedQP = new Gson().fromJson(data.getStringExtra("member"), new TypeToken<Member>() {
                }.getType());
                txtQP.setText(TextUtils.isEmpty(selectedPath) ? selectedQP.getName() : selectedPath + ">" + selectedQP.getName());
                getParentPositionWorkingprocedureModel(selectedQP.getId());
                break;
            // The returned procedures replace the whole selection, including any auto-selected
            // one.
            case REQUEST_SELECT_WP:
                selectedWPs = new Gson().fromJson(data.getStringExtra("members"), new TypeToken<List<Member>>() {
                }.getType());
                showWPS();
                break;
            case REQUEST_SELECT_VALIDATE:
                selectedValidate = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                edtValidatePerson.setText(selectedValidate.getRealName());
                // At status 2 the choice decides the buttons. Choosing oneself shows both,
                // labelled return and pass. Choosing someone else hides pass and relabels the
                // other button as save, and selectOther makes submit() keep the current status.
                if (status == 2) {
                    if (selectedValidate.getUserName().equals(loginToken.getAccount())) {
                        btnSave.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        selectOther = false; // 非他人指定
                        btnSave.setText("退回");
                    } else {
                        btnSave.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.GONE);
                        selectOther = true; // 他人指定
                        btnSave.setText("保存");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the names with commas and drops the trailing one, so A and B build "A,B," and display
     * "A,B". An empty list displays "", which submit() treats as no procedure chosen.
     */
    private void showWPS() {
        if (selectedWPs != null) {
            StringBuffer sb = new StringBuffer();
            for (Member m : selectedWPs) {
                sb.append(m.getName()).append(",");
            }
            if (sb.length() > 1)
                sb.deleteCharAt(sb.length() - 1);
            txtWP.setText(sb.toString());
        }
    }

    @Event(R.id.act_qt_select_qp)
    private void selectQP(View v) {
        // Positions can be picked only at status 0 or 1 while editable, and the picker is opened
        // with type 1.
        if ((status == 0 || status == 1) && editable) {
            Intent intent = new Intent(getApplicationContext(), SelectActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQUEST_SELECT_QP);
        }
    }

    @Event(R.id.act_qt_select_wp)
    private void selectWP(View v) {
        // Passes toSec and, when a position is set, its id as "positionId", so the procedure
        // picker receives the current position.
        if ((status == 0 || status == 1) && editable) {
            Intent intent = new Intent(getApplicationContext(), SelectActivity.class);
            intent.putExtra("title", "主列表");
            intent.putExtra("type", 2);
            intent.putExtra("toSec", toSec);
            if (selectedQP != null)
                intent.putExtra("positionId", selectedQP.getId());
            startActivityForResult(intent, REQUEST_SELECT_WP);
        }
    }

    @Event(R.id.act_qt_validate_person)
    private void selectProcessPerson(View v) {
        // Unlike the other pickers, the validator can also be changed at status 2 when editable,
        // which is what drives the button switch in onActivityResult.
        if ((status == 0 || status == 1 || status == 2) && editable) {
            Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
            intent.putExtra("title", "指定验证人");
            startActivityForResult(intent, REQUEST_SELECT_VALIDATE);
        }
    }

    @Event(R.id.act_qt_date)
    private void selectDate(View v) {
        // The picker is seeded from trackDate. After a date is set, the time picker follows on the
        // same Calendar, so both steps end up in one value.
        if ((status == 0 || status == 1) && editable) {
            final Calendar c = Calendar.getInstance();
            if (trackDate != null)
                c.setTime(trackDate);
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    trackDate = c.getTime();
                    txtDate.setText(format.format(trackDate));
					selectTime(c);
                }

            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Created in onCreate as "yyyy-MM-dd HH:mm" with a Chinese locale.
     */
    private SimpleDateFormat format;

	/**
	 * Shows the time in 12-hour style (last argument false). Setting hour and minute on the
	 * Calendar shared with the date step refreshes trackDate and its text; cancelling keeps the
	 * date already chosen.
	 */
	private void selectTime(final Calendar c) {
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				trackDate = c.getTime();
				txtDate.setText(format.format(trackDate));
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		dialog.show();
	}

    @Event({R.id.act_qt_submit, R.id.act_qt_save})
    private void submit(final View v) {
        // Save needs only a code. Submit also needs position, procedure and validator text,
        // checked in that order with the first gap reported.
        final boolean save = v.getId() == R.id.act_qt_save;
        final String code = edtCode.getText().toString();
        String qp = txtQP.getText().toString();
        String wp = txtWP.getText().toString();
        String validatePerson = edtValidatePerson.getText().toString();
        String validateContent = edtValidateContent.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.info("请填写质检编号");
            return;
        } else if (!save) {
            if (TextUtils.isEmpty(qp)) {
                ToastUtil.info("请选择单位分部分项");
                return;
            } else if (TextUtils.isEmpty(wp)) {
                ToastUtil.info("请填写工序节点");
                return;
            } else if (TextUtils.isEmpty(validatePerson)) {
                ToastUtil.info("请选择验证人");
                return;
            }
        }
        String btnText = ((Button) v).getText().toString();
        LogUtil.d("status1: " + status + btnText + validateContent);
        // At status 2, return and pass both require a validation remark. The check uses the button
        // label, so the save label shown for another validator skips it.
        if (status == 2 && ("退回".equals(btnText) || "通过".equals(btnText))) {
            LogUtil.d("status2: " + status + btnText + validateContent);
            if (TextUtils.isEmpty(validateContent)) {
                LogUtil.d("status3: " + status + btnText + validateContent);
                ToastUtil.info("请填写验收意见");
                return;
            }
        }
        // Save at status 0 or 1 sends "0", and submit at 0 or 1 sends "2". At later statuses save
        // sends "1", or the current status when someone else was chosen as validator, and submit
        // sends "3". For example, save at status 2 with another validator chosen sends "2".
        String s = "";
        if (v.getId() == R.id.act_qt_save) {
            if (status == 0 || status == 1)
                s = "0";
            else
                s = selectOther ? model.getStatus() + "" : "1";
        } else {
            if (status == 0 || status == 1)
                s = "2";
            else
                s = "3";
        }
        uploadAndCommit(s);
    }

    private void uploadAndCommit(final String strStatus) {
        // A non-cancellable spinner blocks the screen until the handler dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("提示");
        dialog.setMessage("正在加载，请稍后……");
        dialog.show();
        // Uses blocking calls, so all network work runs on a plain thread, and results return to
        // the UI only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removed entries are deleted first. An exception there is only printed, and the
                // record is still saved.
                if (delTrackIds.size() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("Ids", delTrackIds);
                    BuildApiCaller<ReponseModel<QsTrackDeatilModel>> caller = new BuildApiCaller<>("/Api/QsTrack/QsTrackController/DelQualitycheckingdetailed", new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                    }.getType());
                    try {
                        QsTrackDeatilModel m = caller.callSync(params);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Each field falls back to the loaded model, then to an empty string or the
                // current user, when nothing new was chosen.
                Map<String, Object> params = new HashMap<>();
                params.put("Id", model == null ? "" : model.getId());
                params.put("Status", strStatus);
                params.put("Code", edtCode.getText().toString());
                params.put("Name", "");
                params.put("QpositionId",
                        selectedQP == null ? (model == null ? "" : model.getQpositionId()) : selectedQP.getId()
                );
                params.put("QpositionName", txtQP.getText().toString());
                // With a selection, the ids are sent as a JSON array string, so ids a and b become
                // ["a","b"]. Without one, the stored string is sent unchanged.
                List<String> wpIdList = new ArrayList<>();
                String wpIds;
                if (selectedWPs != null) {
                    for (Member m : selectedWPs) {
                        wpIdList.add(m.getId());
                    }
                    wpIds = new Gson().toJson(wpIdList);
                } else
                    wpIds = model == null ? "" : model.getWprocedureId();
                params.put("WprocedureId", wpIds);
                params.put("WprocedureName", txtWP.getText().toString());
                params.put("TrackPersonId", model == null ? loginToken.getAccount() : model.getTrackPersonId());
                // Sends the displayed date text, or the current time when it is empty, so the
                // value always follows the format pattern.
                params.put("TrackDate", TextUtils.isEmpty(txtDate.getText().toString()) ? format.format(Calendar.getInstance().getTime()) : txtDate.getText().toString());
                params.put("PercentageCompleted", edtPercent.getText().toString());
                params.put("IsCompleted", sbComplete.isChecked() ? 1 : 0);
                params.put("ValidatePersonId",
                        selectedValidate == null ? (model == null ? "" : model.getValidatePersonId())
                                : selectedValidate.getUserName());
                params.put("ValidateRemark", edtValidateContent.getText().toString());
                params.put("Remark", "");
                params.put("ValidatePhotoIds", "");
                // The validation date is now when sending from status 2, else the stored date,
                // else empty.
                String validateDate = "";
                if (status == 2)
                    validateDate = format.format(Calendar.getInstance().getTime());
                else if (model != null && model.getValidateDate() != null)
                    validateDate = format.format(model.getValidateDate());
                params.put("ValidateDate", validateDate);
                params.put("TrackPhotoList", new Gson().toJson(new ArrayList<String>()));
                params.put("ValidatePhotoList", new Gson().toJson(new ArrayList<String>()));
                List<QsTrackDetailTrackModel> trackList = new ArrayList<>();
                // Only non-empty entries are sent. retriveData runs on each entry and on every
                // item of its process and validate sublists before the entry is added.
                for (DescView dv : views) {
                    if (!dv.isEmpty()) {
                        QsTrackDetailTrackModel dm = dv.getData();
                        retriveData(dm);
                        if (dm.getProcessList() != null) {
                            for (QsTrackDetailTrackModel om : dm.getProcessList())
                                retriveData(om);
                        }
                        if (dm.getValidateList() != null) {
                            for (QsTrackDetailTrackModel om : dm.getValidateList())
                                retriveData(om);
                        }
                        trackList.add(dm);
                    }
                }
                // The first entry always carries at least one validate item, and that item's
                // remark is overwritten with the typed validation remark, so the remark is sent at
                // entry level too.
                if (trackList.size() > 0) {
                    List<QsTrackDetailTrackModel> validateList = trackList.get(0).getValidateList();
                    if (validateList == null)
                        validateList = new ArrayList<>();
                    if (validateList.size() == 0)
                        validateList.add(new QsTrackDetailTrackModel());
                    if (validateList.size() > 0) {
                        validateList.get(0).setRemark(edtValidateContent.getText().toString());
                    }
                    trackList.get(0).setValidateList(validateList);
                }
                params.put("qsTrackDeatilelModels", trackList);

                BuildApiCaller<ReponseModel<GetTraImageIDModel>> caller = new BuildApiCaller<>("/Api/QsTrack/QsTrackController/QualitycheckingAdd", new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                }.getType());
                // Success sends the message that closes the spinner and finishes the screen; a
                // thrown call closes the spinner and keeps the screen open with a notice.
                try {
                    GetTraImageIDModel m = caller.callSync(params);
                    Message message = new Message();
                    message.arg1 = 98;
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtil.info("保存失败，请重试");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected String getDescViewHint() {
        // Hint used for the entry input views.
        return "请填写质检内容";
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters from EventBus as soon as the screen is asked to close.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Screen position of the last touch-down, used as the anchor for the photo source menu.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are recorded only on ACTION_DOWN, but a PointEvent is posted for every
        // event, so subscribers see the latest press position throughout a gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }
}
