/*
 * Shows one tracked defect or safety-hazard record and lets the user create, edit, submit, hand
 * over, revoke or delete it. An empty "id" extra starts a new record; otherwise loadData fetches
 * the record and showData fills the form and enables fields by the record's status. Status moves
 * from 0 (saved only) through 1 and 2 to 3, where everything is read-only. Field edits, chooser
 * results and the refer dialog all feed shared selection fields that uploadAndCommit reads on a
 * worker thread. The worker reports back through the handler, which closes the screen and posts a
 * SelectKindEvent with kind -1.
 */
package com.lordetor.builder.ui_old;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.base.BaseQSTActivity;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.event.SelectKindEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.GetTraImageIDModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.Member;
import com.lordetor.builder.model.QsTrackListModel;
import com.lordetor.builder.model.SecurityTypeModel;
import com.lordetor.builder.model.qstrack.QsTrackDeatilModel;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.chooser.ChooseOrgActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseQuestionTypeActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.view.DescView;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.suke.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_qs)
public class QSActivity extends BaseQSTActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each chooser
     * needs its own distinct value.
     */
    final int REQUEST_SELECT_PROCESS = 999;
    final int REQUEST_SELECT_VALIDATE = 998;
    final int REQUEST_SELECT_ORG = 997;
    final int REQUEST_SELECT_QP = 992;
    final int REQUEST_SELECT_QUESTION_TYPE = 991;
    final int REQUEST_TAKE_PHOTO = 990;
    final int REQUEST_SELECT_DIALOG_PERSON = 989;

    @ViewInject(R.id.act_qs_save)
    Button btnSave;
    @ViewInject(R.id.act_qs_submit)
    Button btnSubmit;
    @ViewInject(R.id.act_qs_refer)
    Button btnRefer;

    /**
     * Views of the refer dialog, bound again each time showReferDialog inflates it;
     * uploadAndCommit reads the radio buttons after the dialog is submitted.
     */
    Button btnDlgCancel;
    Button btnDlgSubmit;
    RadioButton rbDlgValidator;
    RadioButton rbDlgProcessor;
    RadioButton rbDlgSubmitor;
    TextView txtDlgPersonTitle;
    EditText edtDlgPerson;

    /**
     * Checked means the record is public; showData sets it from IsPublic and uploadAndCommit sends
     * 2 when checked, 1 when not.
     */
    @ViewInject(R.id.act_qs_open)
    SwitchButton sbOpen;
    /**
     * The "star" views mark required fields and are shown only while that field can be edited at
     * the current status.
     */
    @ViewInject(R.id.act_qs_org_star)
    TextView txtOrgStar;
    @ViewInject(R.id.act_qs_code_star)
    TextView txtCodeStar;
    @ViewInject(R.id.act_qs_location_star)
    TextView txtLocationStar;
    @ViewInject(R.id.act_qs_select_validate_star)
    TextView txtSelectValidateStar;
    @ViewInject(R.id.act_qs_select_process_star)
    TextView txtSelectProcessStar;
    @ViewInject(R.id.act_qs_org)
    EditText txtOrg;
    @ViewInject(R.id.act_qs_code)
    EditText edtCode;

    @ViewInject(R.id.act_qs_track_person)
    TextView txtTrackPerson;
    @ViewInject(R.id.act_qs_track_time)
    TextView txtTrackTime;
    @ViewInject(R.id.act_qs_select_process)
    EditText txtSelectProcess;
    @ViewInject(R.id.act_qs_process_time)
    TextView txtProcessTime;
    @ViewInject(R.id.act_qs_select_validate)
    EditText txtSelectValidate;
    @ViewInject(R.id.act_qs_validate_time)
    TextView txtValidateTime;
    @ViewInject(R.id.act_qs_oplay)
    View viewOp;
    @ViewInject(R.id.act_qs_track_lay)
    View viewTrack;
    @ViewInject(R.id.act_qs_select_rectify)
    View viewRectify;
    @ViewInject(R.id.act_qs_qtype)
    View viewTypes;
    @ViewInject(R.id.act_qs_select_rectify_date)
    EditText edtRectifyDate;
    @ViewInject(R.id.act_qs_qtype_sp)
    EditText edtTypes;

    @ViewInject(R.id.act_qs_location)
    EditText edtLocation;
    @ViewInject(R.id.act_qs_location_img)
    ImageView imgLocation;
    @ViewInject(R.id.test_lay)
    LinearLayout layContainer;

    /**
     * Record id from the intent; empty means a new record is being created.
     */
    private String id;
    /**
     * Intent extra "kind": 1 is shown as a quality defect, 2 as a safety hazard, and only 2 shows
     * the question-type row; it defaults to -1.
     */
    private int kind;
    private LoginToken loginToken;
    /**
     * Loaded record; stays null for a new record, and every retrive helper and uploadAndCommit
     * fall back to empty strings or the current kind while it is null.
     */
    private QsTrackDeatilModel model;
    /**
     * Current record status, copied from the model in showData; stays 0 for a new record, so new
     * and saved-only records take the same code paths.
     */
    private int status;
    private String selectedPath;
    /**
     * Position picked from SelectActivity; the location text watcher clears it whenever the text
     * is edited by hand, so typed text is sent with an empty QpositionId.
     */
    private Member selectedQP;
    private SecurityTypeModel selectedType;
    /**
     * Null means the rectify deadline is unlimited and is sent as an empty string.
     */
    private Date selectedRectifyDate;
    /**
     * format carries minutes and is used for timestamps sent to the server; formatDate only shows
     * the day of the rectify deadline.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat formatDate;
    /**
     * People picked in this session; when null the retrive helpers fall back to the person ids
     * stored on the model.
     */
    private ProjectUserItemModel selectedProcessUser;
    private ProjectUserItemModel selectedValidateUser;
    private ProjectUserItemModel selectedDlgPerson;

    @Override
    protected int getModelStatus() {
        // Returns 0 while no record is loaded, matching the status a new record starts with.
        return model == null ? 0 : model.getStatus();
    }

    @Override
    protected String getDescViewHint() {
        return "隐患表现形式描述";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before init, which branches on them.
        id = getIntent().getStringExtra("id");
        kind = getIntent().getIntExtra("kind", -1);
        loginToken = SpUtil.getInstance().getToken();
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // Replaced in showData with a bar that also has a revoke or delete action when the user is
        // the record's tracker.
        setCustomActionBar(R.drawable.header_back, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });
        // Registered here and unregistered in finish and onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // The question-type row appears only for kind 2.
        if (kind == 2) {
            viewTypes.setVisibility(View.VISIBLE);
        } else {
            viewTypes.setVisibility(View.GONE);
        }
        // With an id the form waits for loadData; without one it is set up at once as a fresh
        // record.
        if (!TextUtils.isEmpty(id)) {
            loadData();
        } else {
            if (kind == 1) {
                setTitle("新增质量缺陷");
            } else if (kind == 2) {
                setTitle("新增安全隐患");
            }
            viewOp.setVisibility(View.VISIBLE);
            viewTrack.setVisibility(View.GONE);
            // A new record defaults its validator to the logged-in user, so the validator field is
            // already filled before any chooser is opened.
            selectedValidateUser = new ProjectUserItemModel();
            selectedValidateUser.setRealName(loginToken.getRealName());
            selectedValidateUser.setUserName(loginToken.getAccount());
            txtSelectValidate.setText(selectedValidateUser.getRealName());
            edtTypes.setVisibility(View.VISIBLE);
            // The server supplies a record code asynchronously; it overwrites edtCode only if a
            // non-empty code comes back.
            generateTrackCode();
            // A new record starts with one blank description entry so the user has something to
            // fill in.
            addToPosition(0, null);
            edtCode.requestFocus();
        }
    }

    /**
     * Fetches the record by id with a progress dialog; on success it stores the model and builds
     * the form, on failure it only closes the dialog and leaves the form empty.
     */
    private void loadData() {
        showPgDialog("正在加载，请稍后……");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", id);
        BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetQsTrackDeatil",
                new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                }.getType());
        caller.call(params, new ApiCallback<QsTrackDeatilModel>() {
            @Override
            public void onSuccess(QsTrackDeatilModel qsTrackDeatilModel) {
                dismissPgDialog();
                model = qsTrackDeatilModel;
                showData();
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                dismissPgDialog();
            }
        });
    }

    private void showData() {
        // A saved-only record has its track date cleared, so the first real submit in
        // uploadAndCommit stamps the current time instead of reusing an old date.
        status = model.getStatus();
        if (status == 0) {
            model.setTrackDate(null);
        }
        //检测自己是否是这张单的“跟踪人”
        if (status == 1 && loginToken.getAccount().equals(model.getTrackPersonId())) {
            setCustomActionBar(R.drawable.header_back, "撤销", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left:
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            doCancel();
                            break;
                    }
                }
            });
        }
        //检测自己是否是这张单的“跟踪人”，如果是，拥有删除权限
        if (status == 0 && loginToken.getAccount().equals(model.getTrackPersonId())) {
            setCustomActionBar(R.drawable.header_back, "删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left:
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            doDelete();
                            break;
                    }
                }
            });
        }
        if (kind == 1) {
            setTitle("质量缺陷详情");
        } else if (kind == 2) {
            setTitle("安全隐患详情");
        }
        //查看是否处于可以编辑的状态
        editable = model.getEditableList().contains(status + 1);
        edtCode.setText(model.getCode());
        txtOrg.setText(model.getTrackedOrg());
        edtLocation.setText(model.getQpositionName());
        // The watcher is attached after the text is set, so filling the form does not clear
        // selectedQP; only later edits do.
        edtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                selectedQP = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txtTrackPerson.setText(model.getTrackUserRealName());
        if (model.getTrackDate() != null)
            txtTrackTime.setText(format.format(model.getTrackDate()));
        txtSelectProcess.setText(model.getProcessRealName());
        // Hints are blanked once a name is shown so a placeholder does not appear after the name
        // is removed.
        if (!TextUtils.isEmpty(model.getProcessRealName()))
            txtSelectProcess.setHint("");
        txtSelectValidate.setText(model.getValidateUserRealName());
        if (!TextUtils.isEmpty(model.getValidateUserRealName()))
            txtSelectValidate.setHint("");
        if (model.getProcessDate() != null)
            txtProcessTime.setText(format.format(model.getProcessDate()));
        if (model.getValidateDate() != null)
            txtValidateTime.setText(format.format(model.getValidateDate()));
        // A missing deadline is shown as "不限制" (unlimited) and kept as null so it is sent back
        // empty.
        if (model.getRectifyDate() == null) {
            selectedRectifyDate = null;
            edtRectifyDate.setText("不限制");
        } else {
            selectedRectifyDate = model.getRectifyDate();
            edtRectifyDate.setText(formatDate.format(model.getRectifyDate()));
        }
        // IsPublic 1 leaves the switch off; any other value turns it on, and it is sent back as 2.
        sbOpen.setChecked(model.getIsPublic() != 1);
        // No type is selected when the position name is missing or the type id is 0; records past
        // status 0 then show "无" instead of an empty field.
        if (model.getQpositionName() == null || model.getQuestionType() == 0) {
            if (status != 0)
                edtTypes.setText("无");
            selectedType = null;
        } else {
            edtTypes.setText(model.getQuestionTypeName());
            selectedType = new SecurityTypeModel();
            selectedType.setId(model.getQuestionType());
            selectedType.setTypeName(model.getQuestionTypeName());
        }
        // Status 0: all identifying fields, deadline and type follow editable, and the refer
        // button and track section stay hidden.
        if (status == 0) {
            viewOp.setVisibility(editable ? View.VISIBLE : View.GONE);
            btnRefer.setVisibility(View.GONE);
            viewTrack.setVisibility(View.GONE);
            edtCode.setEnabled(editable);
            edtLocation.setEnabled(editable);
            imgLocation.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtCode.setEnabled(editable);
            txtCodeStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtOrgStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtLocationStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtSelectProcessStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtSelectValidateStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtRectifyDate.setEnabled(editable);
            viewRectify.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtTypes.setEnabled(editable);
            edtTypes.setVisibility(editable ? View.VISIBLE : View.GONE);
            sbOpen.setEnabled(editable);
        }
        // Status 1: code, location, deadline and type are locked; only the process person stays
        // selectable while editable, and the refer button and track section appear.
        if (status == 1) {
            viewOp.setVisibility(editable ? View.VISIBLE : View.GONE);
            btnRefer.setVisibility(View.VISIBLE);
            viewTrack.setVisibility(View.VISIBLE);
            edtCode.setEnabled(editable);
            edtLocation.setEnabled(false);
            imgLocation.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtCode.setEnabled(false);
            txtCodeStar.setVisibility(View.GONE);
            txtOrgStar.setVisibility(View.GONE);
            txtLocationStar.setVisibility(View.GONE);
            txtSelectProcessStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            txtSelectValidateStar.setVisibility(View.GONE);
            edtRectifyDate.setEnabled(false);
            viewRectify.setVisibility(View.GONE);
            edtTypes.setEnabled(false);
            edtTypes.setVisibility(View.VISIBLE);
            edtTypes.setHint("");
            if (model.getRectifyDate() == null)
                edtRectifyDate.setText("不限制");
            sbOpen.setEnabled(editable);
        }
        // Status 2: same as status 1 except the validator, not the processor, is the editable
        // person field.
        if (status == 2) {
            viewOp.setVisibility(editable ? View.VISIBLE : View.GONE);
            btnRefer.setVisibility(View.VISIBLE);
            viewTrack.setVisibility(View.VISIBLE);
            edtCode.setEnabled(false);
            edtLocation.setEnabled(false);
            imgLocation.setVisibility(View.GONE);
            txtSelectProcess.setHint("");
            edtCode.setEnabled(false);
            txtCodeStar.setVisibility(View.GONE);
            txtOrgStar.setVisibility(View.GONE);
            txtLocationStar.setVisibility(View.GONE);
            txtSelectProcessStar.setVisibility(View.GONE);
            txtSelectValidateStar.setVisibility(editable ? View.VISIBLE : View.GONE);
            edtRectifyDate.setEnabled(false);
            viewRectify.setVisibility(View.GONE);
            edtTypes.setEnabled(false);
            edtTypes.setVisibility(View.VISIBLE);
            edtTypes.setHint("");
            if (model.getRectifyDate() == null)
                edtRectifyDate.setText("不限制");
            sbOpen.setEnabled(editable);
        }
        // Status 3: every field is locked and the save, submit and refer controls are hidden.
        if (status == 3) {
            if (kind == 1) {
                setTitle("质量缺陷详情");
            } else if (kind == 2) {
                setTitle("安全隐患详情");
            }
            viewOp.setVisibility(View.GONE);
            btnRefer.setVisibility(View.GONE);
            viewTrack.setVisibility(View.VISIBLE);
            edtCode.setEnabled(false);
            edtLocation.setEnabled(false);
            imgLocation.setVisibility(View.GONE);
            txtSelectProcess.setHint("");
            txtSelectValidate.setHint("");
            edtCode.setEnabled(false);
            txtCodeStar.setVisibility(View.GONE);
            txtOrgStar.setVisibility(View.GONE);
            txtLocationStar.setVisibility(View.GONE);
            txtSelectProcessStar.setVisibility(View.GONE);
            txtSelectValidateStar.setVisibility(View.GONE);
            edtRectifyDate.setEnabled(false);
            viewRectify.setVisibility(View.GONE);
            edtTypes.setEnabled(false);
            edtTypes.setVisibility(View.VISIBLE);
            edtTypes.setHint("");
            if (model.getRectifyDate() == null)
                edtRectifyDate.setText("不限制");
            sbOpen.setEnabled(false);
        }
        // Each stored description entry is added in order at its own index; a saved-only record
        // with none gets one blank entry, and the first entry is expanded.
        if (model.getQsTrackDeatilelModels() != null) {
            for (int i = 0; i < model.getQsTrackDeatilelModels().size(); i++) {
                addToPosition(i, model.getQsTrackDeatilelModels().get(i));
            }
            if (status == 0 && model.getQsTrackDeatilelModels().size() == 0) {
                addToPosition(0, null);
            }
            expand(0);
        }
    }

    /**
     * Asks for confirmation, then calls the revoke endpoint with Status "0"; on success it posts a
     * SelectKindEvent with kind -1 and closes, on failure it only runs the default failure
     * handling and stays open.
     */
    private void doCancel() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("撤销");
        dialog.setMessage("是否要撤销该问题？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("Id", model.getId());
                params.put("Status", "0");
                BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/RevokeQstrack",
                        new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType());
                caller.call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel emptyModel) {
                        SelectKindEvent evt = new SelectKindEvent();
                        evt.setKind(-1);
                        EventBus.getDefault().post(evt);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation, then deletes the record by sending its id as a one-element Ids list;
     * success notifies through the same kind -1 event and closes.
     */
    private void doDelete() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除");
        dialog.setMessage("是否要删除该问题？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Map<String, Object> params = new HashMap<>();
                List<String> ids = new ArrayList<>();
                ids.add(model.getId());
                params.put("Ids", ids);
                BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/DelQstrack",
                        new TypeToken<ReponseModel<EmptyModel>>() {
                        }.getType());
                caller.call(params, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel emptyModel) {
                        SelectKindEvent evt = new SelectKindEvent();
                        evt.setKind(-1);
                        EventBus.getDefault().post(evt);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                    }
                });
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server for a new record code for the current kind; the cursor is moved to the end
     * of the code so typing appends to it.
     */
    private void generateTrackCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("Kind", kind + "");
        BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/GetTrackCode",
                new TypeToken<ReponseModel<QsTrackListModel>>() {
                }.getType());
        caller.call(params, new ApiCallback<QsTrackListModel>() {
            @Override
            public void onSuccess(QsTrackListModel qsTrackListModel) {
                String code = qsTrackListModel.getCode();
                if (!TextUtils.isEmpty(code)) {
                    edtCode.setText(code);
                    edtCode.setSelection(code.length());
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    @Event(R.id.act_qs_org)
    private void selectOrg(View view) {
        // The org chooser opens only for saved-only or new records; later statuses keep the org
        // fixed.
        if (status == 0) {
            Intent intent = new Intent(getApplicationContext(), ChooseOrgActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQUEST_SELECT_ORG);
        }
    }

    @Event(R.id.act_qs_location)
    private void selectLocation(View view) {
        // Location, process, validate and deadline pickers all return early when the record is not
        // editable, then check the status each one allows.
        if (!editable) {
            return;
        }
        if (status == 0) {
            Intent intent = new Intent(getApplicationContext(), SelectActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQUEST_SELECT_QP);
        }
    }

    @Event(R.id.act_qs_select_process)
    private void selectProcessPerson(View view) {
        if (!editable) {
            return;
        }
        // The processor can be chosen before submission and while waiting on the processor, that
        // is status 0 or 1.
        if (status == 1 || status == 0) {
            Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
            intent.putExtra("title", "指定处理人");
            startActivityForResult(intent, REQUEST_SELECT_PROCESS);
        }
    }

    @Event(R.id.act_qs_select_validate)
    private void selectValidatePerson(View view) {
        if (!editable) {
            return;
        }
        // The validator can be chosen before submission or at status 2.
        if (status == 2 || status == 0) {
            Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
            intent.putExtra("title", "指定验证人");
            startActivityForResult(intent, REQUEST_SELECT_VALIDATE);
        }
    }

    @Event(R.id.act_qs_select_rectify_date)
    private void selectRectifyDate(View view) {
        if (!editable) {
            return;
        }
        if (status == 0) {
            // The dialog opens on today; the chosen day and today get the same time fields
            // cleared, so only the day differs and picking today compares equal and is accepted.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.YEAR, year);
                    calendar1.set(Calendar.MONTH, month);
                    calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calendar1.set(Calendar.HOUR_OF_DAY, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.MILLISECOND, 0);

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(Calendar.HOUR_OF_DAY, 0);
                    calendar2.set(Calendar.MINUTE, 0);
                    calendar2.set(Calendar.SECOND, 0);
                    calendar2.set(Calendar.MILLISECOND, 0);

                    // A day before today shows a toast and keeps the previous deadline; any later
                    // day is stored and shown.
                    if (calendar1.getTime().before(calendar2.getTime())) {
                        ToastUtil.info("整改期限不能早于今天");
                    } else {
                        selectedRectifyDate = calendar1.getTime();
                        edtRectifyDate.setText(formatDate.format(selectedRectifyDate));
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dlg.show();
        }
    }

    /**
     * Quick deadline buttons: _0 clears the deadline, _1, _3 and _5 add that many days to now,
     * keeping the current time of day, which uploadAndCommit sends with its minutes.
     */
    @Event(value = {R.id.act_qs_select_rectify_0,
            R.id.act_qs_select_rectify_1,
            R.id.act_qs_select_rectify_3,
            R.id.act_qs_select_rectify_5})
    private void selectRectifyDateQuick(View view) {
        // If the view id matches none of the four, the previous deadline is kept and just
        // redisplayed.
        Calendar calendar = Calendar.getInstance();
        if (view.getId() == R.id.act_qs_select_rectify_0) {
            selectedRectifyDate = null;
        } else if (view.getId() == R.id.act_qs_select_rectify_1) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectedRectifyDate = calendar.getTime();
        } else if (view.getId() == R.id.act_qs_select_rectify_3) {
            calendar.add(Calendar.DAY_OF_MONTH, 3);
            selectedRectifyDate = calendar.getTime();
        } else if (view.getId() == R.id.act_qs_select_rectify_5) {
            calendar.add(Calendar.DAY_OF_MONTH, 5);
            selectedRectifyDate = calendar.getTime();
        }
        if (selectedRectifyDate == null)
            edtRectifyDate.setText("不限制");
        else
            edtRectifyDate.setText(formatDate.format(selectedRectifyDate));
    }

    @Event(R.id.act_qs_qtype)
    private void selectType(View view) {
        Intent intent = new Intent(getApplicationContext(), ChooseQuestionTypeActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_QUESTION_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers change nothing; each result sets a selection field and the text that
        // shows it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PROCESS:
                    selectedProcessUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                    txtSelectProcess.setText(selectedProcessUser.getRealName());
                    // At status 1 the submit button is shown only when the chosen processor is the
                    // logged-in user; picking someone else hides it, leaving refer as the way to
                    // hand the record on.
                    if (status == 1) {
                        if (!TextUtils.equals(selectedProcessUser.getUserName(), loginToken.getAccount())) {
                            btnSubmit.setVisibility(View.GONE);
                        } else {
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case REQUEST_SELECT_VALIDATE:
                    selectedValidateUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                    txtSelectValidate.setText(selectedValidateUser.getRealName());
                    // Same rule at status 2 for the chosen validator.
                    if (status == 2) {
                        if (!TextUtils.equals(selectedValidateUser.getUserName(), loginToken.getAccount())) {
                            btnSubmit.setVisibility(View.GONE);
                        } else {
                            btnSubmit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case REQUEST_SELECT_ORG:
                    String org = data.getStringExtra("org");
                    txtOrg.setText(org);
                    break;
                case REQUEST_SELECT_QUESTION_TYPE:
                    selectedType = new Gson().fromJson(data.getStringExtra("typeModel"), SecurityTypeModel.class);
                    // A missing type or id 0 means no type, so the field is cleared and
                    // QuestionType is sent empty.
                    if (selectedType == null || selectedType.getId() == 0) {
                        selectedType = null;
                        edtTypes.setText("");
                    } else {
                        edtTypes.setText(selectedType.getTypeName());
                    }
                    break;
                case REQUEST_SELECT_QP:
                    selectedPath = data.getStringExtra("path");
                    Member member = new Gson().fromJson(data.getStringExtra("member"), new TypeToken<Member>() {
                    }.getType());
                    // With a path the location shows as path, ">" and name, e.g. "X>Y"; with no
                    // path only the member name.
                    edtLocation.setText(TextUtils.isEmpty(selectedPath) ? member.getName() : selectedPath + ">" + member.getName());
                    selectedQP = member;
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Photo results go to onPhotoTake with the returned path.
                    onPhotoTake(data.getStringExtra("path"));
                    break;
                case REQUEST_SELECT_DIALOG_PERSON:
                    // Only the refer dialog's field is updated; the main process and validate
                    // fields keep their values.
                    selectedDlgPerson = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                    edtDlgPerson.setText(selectedDlgPerson.getRealName());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Event(R.id.act_qs_refer)
    private void refer(View view) {
        showReferDialog();
    }

    /**
     * Builds the refer dialog from a fresh layout each time; at status 1 it targets the processor
     * and hides the validator option, at status 2 it targets the validator, and the person field
     * starts with the current processor or validator name.
     */
    private void showReferDialog() {
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_refer, null);
        rbDlgValidator = dialogView.findViewById(R.id.dlg_refer_validator);
        rbDlgProcessor = dialogView.findViewById(R.id.dlg_refer_processor);
        rbDlgSubmitor = dialogView.findViewById(R.id.dlg_refer_submitor);
        txtDlgPersonTitle = dialogView.findViewById(R.id.dlg_refer_person_title);
        edtDlgPerson = dialogView.findViewById(R.id.dlg_refer_person);
        btnDlgCancel = dialogView.findViewById(R.id.dlg_refer_cancel);
        btnDlgSubmit = dialogView.findViewById(R.id.dlg_refer_submit);
        if (status == 1) {
            rbDlgValidator.setVisibility(View.GONE);
            txtDlgPersonTitle.setText("指定处理人");
            edtDlgPerson.setText(retriveProcessName());
            rbDlgProcessor.setChecked(true);
        }
        if (status == 2) {
            rbDlgValidator.setVisibility(View.VISIBLE);
            txtDlgPersonTitle.setText("指定验证人");
            edtDlgPerson.setText(retriveValidateName());
            rbDlgValidator.setChecked(true);
        }
        // Tapping outside does not close the dialog, so a pending person choice is not lost.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        dialog.setCanceledOnTouchOutside(false);
        edtDlgPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the user chooser titled for the current target; its result returns through
                // REQUEST_SELECT_DIALOG_PERSON into selectedDlgPerson.
                Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);
                intent.putExtra("title", status == 1 ? "指定处理人" : "指定验证人");
                startActivityForResult(intent, REQUEST_SELECT_DIALOG_PERSON);
            }
        });
        btnDlgSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refer saves the record without changing its status and then sends the person
                // update; the dialog stays open until the worker finishes and the screen closes.
                uploadAndCommit(String.valueOf(model.getStatus()), true);
            }
        });
        btnDlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //提交
    @Event({R.id.act_qs_save, R.id.act_qs_submit})
    private void submit(View view) {
        // Save skips validation; submit requires code, org, location, processor, validator and at
        // least one non-empty description.
        boolean isSave = view.getId() == R.id.act_qs_save;
        if (!isSave) {
            String code = edtCode.getText().toString();
            String org = txtOrg.getText().toString();
            String location = edtLocation.getText().toString();
            String processPerson = txtSelectProcess.getText().toString();
            String validatePerson = txtSelectValidate.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.info("请填写记录编号");
                return;
            }
            if (TextUtils.isEmpty(org)) {
                ToastUtil.info("请选择责任单位");
                return;
            }
            if (TextUtils.isEmpty(location)) {
                ToastUtil.info("请选择位置");
                return;
            }
            if (TextUtils.isEmpty(processPerson)) {
                ToastUtil.info("请选择处理人");
                return;
            }
            if (TextUtils.isEmpty(validatePerson)) {
                ToastUtil.info("请选择验证人");
                return;
            }
            // canBreak stays true only when every description view is empty: with three views
            // where the second has text it becomes false there and stays false; with no views it
            // stays true and the toast is shown.
            boolean canBreak = true;
            for (DescView dv : views) {
                if (canBreak && dv.isEmpty())
                    continue;
                else
                    canBreak = false;
            }
            if (canBreak) {
                ToastUtil.info("至少有一个必须有描述");
                return;
            }
        }
        // Save keeps the status (a new record gets "0"); submit advances it by one (a new record
        // gets "1").
        String newStatus;
        if (isSave) {
            if (model == null) {
                newStatus = "0";
            } else {
                newStatus = model.getStatus() + "";
            }
        } else {
            if (model == null) {
                newStatus = "1";
            } else {
                // The addition happens before the string join, so status 1 becomes "2", not "11".
                newStatus = model.getStatus() + 1 + "";
            }
        }
        uploadAndCommit(newStatus, false);
    }

    /**
     * Runs every network call on a worker thread with blocking calls: first the queued detail
     * deletions, then the full record save, then for a refer the person update; the handler
     * receives 98 on success and 99 with the error text on any failure of the save or update.
     */
    private void uploadAndCommit(String newStatus, final boolean isRefer) {
        showPgDialog("正在保存，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three deletion lists use the same endpoint; a failure here is only printed
                // and the save still goes ahead.
                if (delTrackIds.size() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("Ids", delTrackIds);
                    BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/DelQstrackdetailed",
                            new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                            }.getType());
                    try {
                        caller.callSync(params);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (delProcessIds.size() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("Ids", delProcessIds);
                    BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/DelQstrackdetailed",
                            new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                            }.getType());
                    try {
                        caller.callSync(params);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                if (delValidateIds.size() > 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("Ids", delValidateIds);
                    BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/DelQstrackdetailed",
                            new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                            }.getType());
                    try {
                        caller.callSync(params);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                Map<String, Object> params = new HashMap<>();
                //组装数据
                params.put("Id", model == null ? "" : model.getId());
                params.put("OrderNo", "0");
                params.put("PId", model == null ? "" : model.getPId());
                params.put("Kind", model == null ? kind : model.getKind());
                params.put("Status", newStatus);
                params.put("Code", edtCode.getText().toString());
                params.put("Name", "");

                params.put("TrackedOrg", txtOrg.getText().toString());
                // The tracker is the logged-in user for a saved-only or new record, otherwise the
                // stored tracker.
                params.put("TrackPersonId", retriveTrack());
                // A save at status 0 sends no track date; any other status keeps the stored track
                // date or stamps the current time if none exists.
                if ("0".equals(newStatus)) {
                    params.put("TrackDate", "");
                } else {
                    params.put("TrackDate", model == null || model.getTrackDate() == null ? format.format(Calendar.getInstance().getTime()) : format.format(model.getTrackDate()));
                }

                params.put("ProcessPersonId", retriveProcess());
                // The process date is stamped now whenever the record was at status 1 before this
                // save, and the validate date likewise at status 2; otherwise the stored date or
                // an empty string is sent.
                params.put("ProcessDate", status == 1 ? format.format(Calendar.getInstance().getTime()) : model == null || model.getProcessDate() == null ? "" : format.format(model.getProcessDate()));
                params.put("ValidatePersonId", retriveValidate());
                params.put("ValidateDate", status == 2 ? format.format(Calendar.getInstance().getTime()) : model == null || model.getValidateDate() == null ? "" : format.format(model.getValidateDate()));

                params.put("Location", "");
                params.put("Remark", "");
                params.put("BuildingId", "");
                params.put("Ver", 0);

                // QpositionId is empty when the position was typed rather than picked, while the
                // name is always the field's text.
                params.put("QpositionId", selectedQP == null ? "" : selectedQP.getId());
                params.put("QpositionName", edtLocation.getText().toString());
                params.put("RectifyDate", selectedRectifyDate == null ? "" : format.format(selectedRectifyDate));
                params.put("QuestionType", selectedType == null ? "" : selectedType.getId());
                params.put("IsPublic", sbOpen.isChecked() ? 2 : 1);

                // Only non-empty description views are sent; each one and its process and validate
                // sub-entries pass through retriveData before being added.
                List<QsTrackDetailTrackModel> trackDetails = new ArrayList<>();
                for (DescView view : views) {
                    if (view.isEmpty())
                        continue;
                    QsTrackDetailTrackModel m = view.getData();
                    retriveData(m);
                    if (m.getProcessList() != null) {
                        for (QsTrackDetailTrackModel model : m.getProcessList()) {
                            retriveData(model);
                        }
                    }
                    if (m.getValidateList() != null) {
                        for (QsTrackDetailTrackModel model : m.getValidateList()) {
                            retriveData(model);
                        }
                    }
                    trackDetails.add(m);
                }
                params.put("qsTrackDeatilelModels", trackDetails);

                BuildApiCaller caller = new BuildApiCaller("/Api/QsTrack/QsTrackController/QsTrackAdd",
                        new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                        }.getType());
                try {
                    caller.callSync(params);
                    // For a refer, UpdateType is 3, 2 or 1 for the validator, processor or
                    // submitter option; if none is checked the key is left out.
                    if (isRefer) {
                        Map<String, Object> params1 = new HashMap<>();
                        if (rbDlgValidator.isChecked()) {
                            params1.put("UpdateType", 3);
                        } else if (rbDlgProcessor.isChecked()) {
                            params1.put("UpdateType", 2);
                        } else if (rbDlgSubmitor.isChecked()) {
                            params1.put("UpdateType", 1);
                        }
                        params1.put("Id", model.getId());
                        // Without a person picked in the dialog, the current processor (status 1)
                        // or validator (status 2) is sent as UserId.
                        if (selectedDlgPerson == null) {
                            if (model.getStatus() == 1) {
                                params1.put("UserId", retriveProcess());
                            }
                            if (model.getStatus() == 2) {
                                params1.put("UserId", retriveValidate());
                            }
                        } else {
                            params1.put("UserId", selectedDlgPerson.getUserName());
                        }
                        BuildApiCaller caller1 = new BuildApiCaller("/Api/QsTrack/QsTrackController/UpdateQstrackPersonAndStaus",
                                new TypeToken<ReponseModel<GetTraImageIDModel>>() {
                                }.getType());
                        caller1.callSync(params1);
                    }
                    // arg1 98 and 99 are the only codes the handler acts on.
                    Message msg = new Message();
                    msg.arg1 = 98;
                    handler.sendMessage(msg);
                } catch (Throwable throwable) {
                    Message msg = new Message();
                    msg.arg1 = 99;
                    msg.obj = throwable.getMessage();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Returns the logged-in account while the status is 0, otherwise the stored tracker id or an
     * empty string when no record is loaded.
     */
    private String retriveTrack() {
        if (status == 0) {
            return loginToken.getAccount();
        } else {
            return model == null ? "" : model.getTrackPersonId();
        }
    }

    /**
     * Picks the user chosen in this session first, then the model's stored processor id, then an
     * empty string; the other three helpers follow the same order for their own fields.
     */
    private String retriveProcess() {
        return selectedProcessUser == null ? model == null ? "" : model.getProcessPersonId() : selectedProcessUser.getUserName();
    }

    private String retriveProcessName() {
        return selectedProcessUser == null ? model == null ? "" : model.getProcessRealName() : selectedProcessUser.getRealName();
    }

    private String retriveValidate() {
        return selectedValidateUser == null ? model == null ? "" : model.getValidatePersonId() : selectedValidateUser.getUserName();
    }

    private String retriveValidateName() {
        return selectedValidateUser == null ? model == null ? "" : model.getValidateUserRealName() : selectedValidateUser.getRealName();
    }

    /**
     * Created with the activity, so its messages from the upload thread are handled on the thread
     * that created the activity, where the views and dialogs are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success closes the progress dialog, tells other screens to refresh through a
            // SelectKindEvent with kind -1, and closes this screen.
            if (msg.arg1 == 98) {
                dismissPgDialog();
                SelectKindEvent evt = new SelectKindEvent();
                evt.setKind(-1);
                EventBus.getDefault().post(evt);
                finish();
            }
            // Failure keeps the screen open and shows the error text as a toast.
            if (msg.arg1 == 99) {
                dismissPgDialog();
                ToastUtil.info(msg.obj == null ? "保存失败" : msg.obj.toString());
            }
        }
    };

    @Override
    public void finish() {
        // Any audio that MediaPlayerUtil is playing is stopped and the event subscription is
        // dropped before the screen closes.
        MediaPlayerUtil.getInstance().stop();
        EventBus.getDefault().unregister(this);
        super.finish();
    }
}
