/*
 * Shows one process quality-check record and lets the user create, edit, review or only read it,
 * as the record status and getEditable allow. onCreate takes one of three routes: a push message
 * id, a link Uri with an id, or a JSON record in the data extra, where none starts a new record.
 * Picks from child screens come back through onActivityResult into the selection fields and
 * tracks. save validates, chooses the next status and calls uploadAndCommit, whose background
 * thread posts the record, queues failures as SyncModel rows, stores a local copy and signals
 * handler to close the screen.
 */
package com.lordetor.builder.ui_v4.qtest;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.QTestTrackAdapter;
import com.lordetor.builder.db.ConsTemplateModel;
import com.lordetor.builder.db.DataModel;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.db.ProjectUserItemModel;
import com.lordetor.builder.db.QualityCheckingItemModel;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.db.WbsModel;
import com.lordetor.builder.db.WbsProcessModel;
import com.lordetor.builder.event.cons.ConsSaveEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qstrack.QsTrackDeatilModel;
import com.lordetor.builder.model.qtest.QsTrackDeatilModelV4;
import com.lordetor.builder.model.qtest.QsTrackDetailTrackModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseUserActivity;
import com.lordetor.builder.ui_v4.construction.ConsRecordActivity;
import com.lordetor.builder.ui_v4.construction.ConsTemplateActivity;
import com.lordetor.builder.ui_v4.wbs.WbsActivity;
import com.lordetor.builder.ui_v4.wbs.WbsWrapActivity;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.floatmenu.FloatMenu;
import com.lordetor.common.view.floatmenu.MenuItem;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.DecimalFormat;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_qcheck_detail)
public class QCheckDetailActivity extends BaseActivity{
    private WbsModel selectedWBS;
    private List<WbsModel> choosedProcess;
    private List<WbsProcessModel> choosedWbsProcess;

    /**
     * Created while the activity is built on the main thread, so the message sent from the upload
     * thread is handled on that thread. It ignores the message code: any message dismisses the
     * dialog, returns to MainActivity on the link route, closes this screen and reloads
     * quality-check data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            if(isFromIntent){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            ServerDataUtil.loadQualityCheckingData(getApplicationContext());
        }
    };
    /**
     * Request codes for the child screens; onActivityResult dispatches on them, so each must stay
     * distinct.
     */
    final int REQUEST_SELECT_PROCESS = 982;

    final int REQUEST_SELECT_WBS = 983;
    final int REQUEST_EDIT_TRACK_DETAIL = 989;

    final int REQUEST_ADD_TRACK_DETAIL = 990;

    final int REQUEST_SELECT_VALIDATE = 998;

    @ViewInject(R.id.scroll_container)
    NestedScrollView scrollView;

    @ViewInject(R.id.header_sep)
    View viewSep;

    //——————————————————————必填项
    @ViewInject(R.id.act_q_d_code_star)
    TextView txtCodeStar;

    @ViewInject(R.id.act_q_d_wbs_star)
    TextView txtWBSStar;


    @ViewInject(R.id.act_q_d_process_star)
    TextView txtProcessStar;


    @ViewInject(R.id.act_q_d_validate_star)
    TextView txtSelectValidateStar;



    @ViewInject(R.id.act_q_d_wbs_arrow)
    ImageView imgWBSArrow;

    @ViewInject(R.id.act_q_d_process_arrow)
    ImageView imgProcessArrow;

    @ViewInject(R.id.act_q_d_validate_arrow)
    ImageView imgSelectValidateArrow;


    @ViewInject(R.id.act_q_d_code)
    EditText edtCode;


    @ViewInject(R.id.act_q_d_wbs)
    TextView txtWBS;


    @ViewInject(R.id.act_q_d_process)
    TextView txtProcess;


    @ViewInject(R.id.act_q_d_validate)
    TextView txtSelectValidate;


    //————————————————————合并部分


    @ViewInject(R.id.act_q_d_completed)
    EditText edtCompleted;


    @ViewInject(R.id.act_q_d_iscomplete)
    SwitchButton sbComplete;


    @ViewInject(R.id.act_q_d_submit_person)
    TextView txtSubmitPerson;


    @ViewInject(R.id.act_q_d_submit_time)
    TextView txtSubmitTime;


    @ViewInject(R.id.act_q_d_submit_time_arrow)
    ImageView imgSubmitTimeArrow;

    @ViewInject(R.id.act_q_d_remark)
    EditText edtRemark;


    //施工记录
    @ViewInject(R.id.act_q_d_lay_cons)
    View viewCons;

    @ViewInject(R.id.act_q_d_lay_cons_status)
    TextView txtConsStatus;

    @ViewInject(R.id.act_q_d_lay_cons_arrow)
    ImageView imgConsArrow;

    @ViewInject(R.id.act_q_d_remark_lay)
    View viewRemark;


    @ViewInject(R.id.act_q_d_remark_star)
    TextView txtRemarkStar;

    @ViewInject(R.id.act_q_d_list)
    RecyclerView lstWork;

    private QTestTrackAdapter adapter;
    /**
     * Adapter position of the track whose menu was opened; editTrack, delTrack and the edit result
     * all index tracks with it.
     */
    private int mSelectTrackPosition;
    /**
     * Raw screen position of the last finger-down, recorded in dispatchTouchEvent and used to
     * place the track menu.
     */
    private Point mPoint = new Point();
    @ViewInject(R.id.act_q_d_center_lay)
    View viewCenter;

    @ViewInject(R.id.act_q_d_center_text)
    TextView txtCenter;

    @ViewInject(R.id.act_q_d_op)
    View viewOp;

    @ViewInject(R.id.act_q_d_lay_first)
    View viewFirst;
    @ViewInject(R.id.act_q_d_lay_second)
    View viewSecond;
    @ViewInject(R.id.act_q_d_lay_third)
    View viewThird;

    @ViewInject(R.id.act_q_d_save)
    Button btnSave;

    @ViewInject(R.id.act_q_d_submit)
    Button btnSubmit;

    private QsTrackDeatilModelV4 mModel;
    /**
     * True only for a new record started without data; getEditable then allows everything, and
     * getUUID only creates an id in this mode.
     */
    private boolean isAdd;

    /**
     * Set on the link route; back navigation and the finish handler then open MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP instead of only closing.
     */
    private boolean isFromIntent;
    private SimpleDateFormat format;
    private DecimalFormat df;

    private LoginToken token;

    /**
     * Track date picked by the user or loaded from the record; uploadAndCommit prefers it over the
     * model's date, and moveToCons stops while it is null.
     */
    private Date selectedSubmitDate;
    /**
     * Set only by the validator picker result; while null, uploadAndCommit keeps the model's
     * validator fields.
     */
    private ProjectUserItemModel selectedValidateUser;

    /**
     * Server ids of tracks removed by delTrack; they are sent in one delete request at the start
     * of the next upload, or queued if that request throws.
     */
    protected List<String> delTrackIds = new ArrayList<>();

    /**
     * Fetches the record by id behind a progress dialog. On success the order matters: mModel must
     * be set before initAdapter, which reads its editable and status flags, and showData fills the
     * tracks list that initAdapter has just created.
     */
    private void getDetail(String ID) {
        showPgDialog("正在加载，请等待...");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", ID);
        new BuildApiCaller("/Api/Quality/QualityCheckingMobile/GetQualityCheckingDeatil",
                new TypeToken<ReponseModel<QsTrackDeatilModelV4>>() {
                }.getType()).call(params, new ApiCallback<QsTrackDeatilModelV4>() {
            @Override
            public void onSuccess(QsTrackDeatilModelV4 o) {
                dismissPgDialog();
                mModel = o;
                initAdapter();
                showData();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.info("网络连接中断");
                dismissPgDialog();
                super.onFailure(msg);
            }
        });
    }

    /**
     * Resolves a push message into a record: the message's data string is parsed as JSON into
     * DataModel and its id goes to getDetail, which shows its own dialog. It runs alongside load.
     */
    private void getPushDetail(String msgId) {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", msgId);
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled",
                new TypeToken<ReponseModel<MsgV2ItemModel>>() {
                }.getType()).call(params, new ApiCallback<MsgV2ItemModel>() {
            @Override
            public void onSuccess(MsgV2ItemModel o) {
                dismissPgDialog();
                DataModel model = new Gson().fromJson(o.getData(), DataModel.class);
                getDetail(model.getId());
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.info("网络连接中断");
                dismissPgDialog();
                super.onFailure(msg);
            }
        });
    }

    /**
     * Posts the message id as MessageReceiverId with Type 3 to the SetMessageLooked endpoint and
     * reloads message data on success; a failure only reaches the base callback.
     */
    private void load(String msgId) {
        Map<String, Object> params = new HashMap<>();
        params.put("MessageReceiverId", msgId);
        params.put("Type", "3");
        new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked",
                new TypeToken<ReponseModel<EmptyModel>>() {
                }.getType()).call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel o) {
                ServerDataUtil.loadMsgData(QCheckDetailActivity.this);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * On the link route, back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
     * screen instead of the default back handling.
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
        // Up to six decimals without trailing zeros, matching the six-decimal cap the watcher puts
        // on the completion field; 12.5 shows as 12.5 and 0.1234567 as 0.123457.
        df = new DecimalFormat("#.######");
        token = SpUtil.getInstance().getToken();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        choosedWbsProcess = new ArrayList<>();
        choosedProcess = new ArrayList<>();

        edtCompleted.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Normalises the completion text while it is typed. Each setText fires this listener
            // again on the new text, and the rules settle because each change removes what
            // triggered it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts digits past six decimals: in 12.3456789 the dot is at index 2 and 10 -
                    // 1 - 2 = 7 digits follow, so the text becomes its first 2 + 7 = 9 characters,
                    // 12.345678.
                    if (s.length() - 1 - s.toString().indexOf(".") > 6) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 7);
                        edtCompleted.setText(s);
                        edtCompleted.setSelection(s.length());
                    }
                }
                // A lone dot becomes 0., because uploadAndCommit parses this text with
                // Double.parseDouble and a bare dot would not parse.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edtCompleted.setText(s);
                    edtCompleted.setSelection(s.length());
                }
                // A leading zero may only be followed by a dot: typing 05 leaves just 0, while 0.5
                // is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edtCompleted.setText(s.subSequence(0, 1));
                        edtCompleted.setSelection(1);
                        return;
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header separator shows only once the content is scrolled away from the top.
                if (scrollY > 0) {
                    viewSep.setVisibility(View.VISIBLE);
                } else {
                    viewSep.setVisibility(View.GONE);
                }
            }
        });
        // Push route: a message id means the record has to be found through the message first.
        String msgId = getIntent().getStringExtra("msgId");
        if (!TextUtils.isEmpty(msgId)) {
            setCustomActionBar(R.drawable.header_icon_back_white,
                    -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.view_actionbar_left) {
                                onBackPressed();
                            }
                        }
                    });
            setTitle("工序质检");
            getPushDetail(msgId);
            load(msgId);
            EventBus.getDefault().register(this);
            // The push route returns before initAdapter. The adapter is
            // set up later when getDetail succeeds.
            return;
        }

        // Link route: the record id comes from the id query parameter of the Uri.
        Uri data = getIntent().getData();
        if (data != null) {


            isFromIntent = true;
            setCustomActionBar(R.drawable.header_icon_back_white,
                    -1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.view_actionbar_left) {
                                onBackPressed();
                            }
                        }
                    });
            setTitle("工序质检");
            getDetail(data.getQueryParameter("id"));
        } else {
            // Otherwise the caller passes the record as JSON; a missing extra makes Gson return
            // null, which starts a new record.
            mModel = new Gson().fromJson(getIntent().getStringExtra("data"),
                    QsTrackDeatilModelV4.class);

            if (mModel == null) {
                isAdd = true;
                //根据时间戳生成编号
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
                edtCode.setText("GXZJ-" + timeStr);
                selectedSubmitDate = Calendar.getInstance().getTime();
                txtSubmitPerson.setText(token.getRealName());
                txtSubmitTime.setText(format.format(selectedSubmitDate));
                setCustomActionBar(R.drawable.header_icon_back_white,
                        -1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.view_actionbar_left) {
                                    onBackPressed();
                                }
                            }
                        });
                setTitle("新增工序质检");
            } else {
                isAdd = false;
                // Status 1 and 2 get ActionBarBackListener, others ActionBarBackListenerAlt; both
                // call onBackPressed for the left button.
                if(getStatus()==1||getStatus()==2) {
                    setCustomActionBar(R.drawable.header_icon_back_white, -1, new ActionBarBackListener(QCheckDetailActivity.this));
                }else{

                    setCustomActionBar(R.drawable.header_icon_back_white, -1, new ActionBarBackListenerAlt(QCheckDetailActivity.this));

                }
                setTitle("工序质检");
            }
        }

        // Only the link and data routes get here. On the link route mModel is still null, so this
        // adapter is replaced when getDetail succeeds.
        EventBus.getDefault().register(this);
        initAdapter();
        if (mModel != null) {

            showData();


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收新建记录详情
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConsSave(ConsSaveEvent event) {
        txtConsStatus.setText("已填报");
        mModel.setConstructionTemId(event.getTemplateId());
        mModel.setConstructionWbsId(event.getWbsId());
    }

    /**
     * Decides whether the current user may change the record. A new or unsaved record is editable.
     * A locally stored record is checked by person: the tracking person at status 0 or 1, the
     * validator at status 2, and any other status falls through. Otherwise the editable list must
     * contain 1 for status 0 or 1 and 3 for status 2; a missing list or another status gives
     * false.
     */
    private boolean getEditable() {
        if (mModel == null || TextUtils.isEmpty(mModel.getId()) || isAdd) return true;
        if (mModel.isLocal()) {
            if (getStatus() == 0 || getStatus() == 1) {
                return TextUtils.equals(token.getUId(), mModel.getTrackPersonId());
            } else if (getStatus() == 2) {
                return TextUtils.equals(token.getUId(), mModel.getValidatePersonId());
            }
        }

        if (mModel.getEditableList() == null) return false;
        if (getStatus() == 0 || getStatus() == 1) {
            return mModel.getEditableList().contains(1);
        } else if (getStatus() == 2) {
            return mModel.getEditableList().contains(3);
        }
        return false;
    }

    /**
     * A missing record counts as status 0, the editing state used for new records.
     */
    private int getStatus() {
        if (mModel == null) return 0;
        return mModel.getStatus();
    }

    /**
     * Copies mModel into the views, then sets which fields, stars, arrows and sections show for
     * the record's status. tracks must already exist, so initAdapter has to run first.
     */
    private void showData() {
        if (mModel == null) return;
        txtWBS.setText(mModel.getWBSName());
        // With a WBS id, the name from WbsModelHelper replaces the stored name; if that lookup
        // throws, the field ends up empty rather than keeping the stored name.
        if (!TextUtils.isEmpty(mModel.getWBSId())) {

            String wbsName = "";
            try {
                wbsName = new WbsModelHelper().retriveWbsName(mModel.getWBSId());

            } catch (Exception e) {
                e.printStackTrace();
            }
            txtWBS.setText(wbsName);
        }
        edtCode.setText(mModel.getCode());
        txtProcess.setText(mModel.getProcessName());
        txtSelectValidate.setText(mModel.getValidateUserRealName());

        edtCompleted.setText(df.format(mModel.getPercentageCompleted()));
        sbComplete.setChecked(mModel.isCompleted());

        txtSubmitPerson.setText(mModel.getTrackUserRealName());
        edtRemark.setText(mModel.getValidateRemark());

        // The construction record counts as filled in only when its template id is neither empty
        // nor the all-zero id checked here; moveToCons uses the same test to choose its branch.
        if (TextUtils.equals(mModel.getConstructionTemId(), "00000000-0000-0000-0000-000000000000") || TextUtils.isEmpty(mModel.getConstructionTemId())) {
            txtConsStatus.setText("未填报");
        } else {
            txtConsStatus.setText("已填报");
        }
        if (mModel.getTrackDate() != null) {
            selectedSubmitDate = mModel.getTrackDate();
            txtSubmitTime.setText(format.format(mModel.getTrackDate()));
        }
        if (mModel.getQsTrackDeatilelModels() != null) {
            // Appends to the list the adapter holds, which initAdapter creates empty, so each
            // showData needs its own initAdapter before it.
            tracks.addAll(mModel.getQsTrackDeatilelModels());
            adapter.notifyDataSetChanged();
        }

        // Status 0 and 1 are the editing states: every field follows getEditable, the remark stays
        // hidden, and the center row offers adding a track only to an editor.
        if (getStatus() == 0 || getStatus() == 1) {
            txtCodeStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtWBSStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            txtProcessStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);

            txtSelectValidateStar.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgWBSArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgProcessArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgSubmitTimeArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);
            imgConsArrow.setVisibility(getEditable() ? View.VISIBLE : View.INVISIBLE);

            edtCode.setEnabled(getEditable());
            edtCompleted.setEnabled(getEditable());
            sbComplete.setEnabled(getEditable());

            txtRemarkStar.setVisibility(View.GONE);
            edtRemark.setEnabled(false);

            //所有内容都要显示
            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.VISIBLE);
            viewThird.setVisibility(View.VISIBLE);
            viewCenter.setVisibility(View.VISIBLE);
            viewRemark.setVisibility(View.GONE);


            if (getEditable()) {
                txtCenter.setText("新增质检记录");
                txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_add), null, null, null);
            } else {

                viewCenter.setVisibility(View.GONE);
            }
            viewOp.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
        }

        // Status 2 is the review state: record fields are locked and only the remark follows
        // getEditable. The buttons are relabelled, and save reads the pass label's text to require
        // a remark.
        if (getStatus() == 2) {
            txtCodeStar.setVisibility(View.INVISIBLE);
            txtWBSStar.setVisibility(View.INVISIBLE);
            txtProcessStar.setVisibility(View.INVISIBLE);

            txtSelectValidateStar.setVisibility(View.INVISIBLE);
            imgWBSArrow.setVisibility(View.INVISIBLE);
            imgProcessArrow.setVisibility(View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(View.INVISIBLE);
            imgSubmitTimeArrow.setVisibility(View.INVISIBLE);
            imgConsArrow.setVisibility(View.INVISIBLE);

            edtCode.setEnabled(false);
            edtCompleted.setEnabled(false);
            sbComplete.setEnabled(false);

            txtRemarkStar.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
            edtRemark.setEnabled(getEditable());

            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.VISIBLE);
            viewThird.setVisibility(View.VISIBLE);
            viewCenter.setVisibility(View.GONE);
            viewRemark.setVisibility(View.VISIBLE);

            txtCenter.setText("查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            viewOp.setVisibility(getEditable() ? View.VISIBLE : View.GONE);
            btnSave.setText("退回");
            btnSubmit.setText("通过");
        }

        // Status 3 is read only: every field is locked and the button row is hidden.
        if (getStatus() == 3) {

            txtCodeStar.setVisibility(View.INVISIBLE);
            txtWBSStar.setVisibility(View.INVISIBLE);
            txtProcessStar.setVisibility(View.INVISIBLE);

            txtSelectValidateStar.setVisibility(View.INVISIBLE);
            imgWBSArrow.setVisibility(View.INVISIBLE);
            imgProcessArrow.setVisibility(View.INVISIBLE);
            imgSelectValidateArrow.setVisibility(View.INVISIBLE);
            imgSubmitTimeArrow.setVisibility(View.INVISIBLE);
            imgConsArrow.setVisibility(View.INVISIBLE);

            edtCode.setEnabled(false);
            edtCompleted.setEnabled(false);
            sbComplete.setEnabled(false);

            txtRemarkStar.setVisibility(View.GONE);
            edtRemark.setEnabled(false);

            viewFirst.setVisibility(View.VISIBLE);
            viewSecond.setVisibility(View.VISIBLE);
            viewThird.setVisibility(View.VISIBLE);
            viewCenter.setVisibility(View.GONE);
            viewRemark.setVisibility(View.VISIBLE);

            txtCenter.setText("查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_detail_unfold), null, null, null);
            viewOp.setVisibility(View.GONE);
        }

    }

    private List<QsTrackDetailTrackModel> tracks;

    /**
     * Creates a new empty tracks list and adapter, passing getEditable and getStatus as they are
     * now, so it must run after mModel is set for those flags to be right. Tapping an item's menu
     * button stores its position and opens the track menu.
     */
    private void initAdapter() {
        tracks = new ArrayList<>();
        adapter = new QTestTrackAdapter(
                R.layout.item_qtest_track, tracks, 3, 1,getEditable(),getStatus()
        );
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_qtest_track_menu) {
                    mSelectTrackPosition = position;
                    showMenuTrack();
                }
            }
        });
        lstWork.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(),
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider_item_qtest));
        // initAdapter can run twice on the link and push routes, so the divider is added only when
        // none is present.
        if (lstWork.getItemDecorationCount() == 0) {
            lstWork.addItemDecoration(itemDecoration);
        }
        lstWork.setLayoutManager(new LinearLayoutManager (getApplicationContext()));
        adapter.bindToRecyclerView(lstWork);

        adapter.setEnableLoadMore(false);
    }

    /**
     * Records the raw down point of every touch before normal dispatch, so a menu opened by the
     * following click can appear where the finger went down.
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
     * Offers edit (id 1) and delete (id 2) for the track at mSelectTrackPosition, only when the
     * record is editable and at status 0 or 1.
     */
    private void showMenuTrack() {
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        final FloatMenu menu = new FloatMenu(QCheckDetailActivity.this);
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
    }

    /**
     * Saves the record with the given target status on a new thread. It first sends pending track
     * deletions, then copies the form into mModel and posts it to the Add endpoint. A non-200
     * reply or a thrown error is queued as a SyncModel row with sync status 0. Unless the error
     * handling itself rethrows, a local QualityCheckingItemModel copy is then written and handler
     * is signalled, which closes the screen.
     */
    private void uploadAndCommit(final String status) {
        showPgDialog("正在加载，请稍后……");
        btnSubmit.setEnabled(false);
        btnSave.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> delParams = new HashMap<>();
                try {
                    // delParams is filled before the call, so if callSync throws, the queued
                    // request carries the same ids.
                    if (delTrackIds.size() > 0) {
                        delParams.clear();
                        delParams.put("Ids", delTrackIds);
                        BuildApiCaller apiDel = new BuildApiCaller("/Api/Quality/QualityCheckingMobile/DelQCheckingetailed",
                                new TypeToken<ReponseModel<QsTrackDeatilModel>>() {
                                }.getType());
                        apiDel.callSync(delParams);
                    }
                }catch (Throwable ex){
                    SyncModel syncModel = new SyncModel();
                    syncModel.setREQ_URL("/Api/Quality/QualityCheckingMobile/DelQCheckingetailed");
                    syncModel.setREQ_PARAM(new Gson().toJson(delParams));
                    syncModel.setSYNC_STATUS(0);
                    syncModel.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                    DbUtil.save(syncModel);
                }
                try {

                    // mModel is null here only for a new record that never opened the construction
                    // screen; such a record is marked local.
                    if (mModel == null) {
                        mModel = new QsTrackDeatilModelV4();
                        mModel.setLocal(true);
                    }

                    LoginToken t = SpUtil.getInstance().getToken();
                    // getUUID keeps any id already given to a new record, so the id moveToCons
                    // handed to the construction screen is the one uploaded.
                    mModel.setId(getUUID());
                    mModel.setPId(t.getProjectId());
                    mModel.setCode(edtCode.getText().toString());
                    // The status is set first, so the getStatus call below already sees the target
                    // status.
                    mModel.setStatus(Integer.parseInt(status));



                    if (TextUtils.isEmpty(mModel.getTrackPersonId())) {
                        mModel.setTrackPersonId(t.getUId());
                    }


                    if (selectedWBS != null) {
                        mModel.setWBSId(selectedWBS.getId());
                        mModel.setWBSName(selectedWBS.getName());
                    }
                    mModel.setProcessId(retriveProcessIds());
                    //设置工序本地id
                    mModel.setProcessLocalId(retriveProcessLocalIds());
                    mModel.setProcessName(retriveProcessNames());

                    // ProcessDate becomes now when the target status is 3; otherwise a non-empty
                    // existing date is kept and a missing one stays null. Passing a record under
                    // review sends status 3 and so stamps the current time.
                    mModel.setProcessDate(getStatus() == 3 ? Calendar.getInstance().getTime() : mModel != null && !DateUtil.isEmpty(mModel.getProcessDate()) ? mModel.getProcessDate() : null);
                    if (selectedValidateUser != null) {
                        mModel.setValidatePersonId(selectedValidateUser.getUid());
                        mModel.setValidateUserRealName(selectedValidateUser.getSuserName());
                    }

                    String finishText = edtCompleted.getText().toString();
                    mModel.setPercentageCompleted(TextUtils.isEmpty(finishText) ? 0 :
                            Double.parseDouble(finishText));

                    mModel.setCompleted(sbComplete.isChecked());
                    if (TextUtils.isEmpty(mModel.getTrackPersonId())) {
                        mModel.setTrackPersonId(t.getUId());
                    }

                    if (TextUtils.isEmpty(mModel.getTrackUserRealName())) {
                        mModel.setTrackUserRealName(t.getRealName());
                    }

                    // The track date falls back to now only when neither the record nor the picker
                    // gave one; a picked date always wins.
                    if (mModel.getTrackDate() == null) {
                        mModel.setTrackDate(Calendar.getInstance().getTime());
                    }
                    if (selectedSubmitDate != null) {
                        mModel.setTrackDate(selectedSubmitDate);
                    }
                    mModel.setQsTrackDeatilelModels(tracks);
                    mModel.setValidateRemark(edtRemark.getText().toString());


                    // Each track and every item in its process and validate lists get the same
                    // QTestUtil.retriveData call with the record id and table name, so nested
                    // items are treated like top-level ones.
                    for (QsTrackDetailTrackModel track : tracks) {
                        QTestUtil.retriveData(track, mModel.getId(), "Builder_Quality_QualityChecking_List");

                        if (track.getProcessList() != null) {
                            for (QsTrackDetailTrackModel item : track.getProcessList()) {
                                QTestUtil.retriveData(item, mModel.getId(), "Builder_Quality_QualityChecking_List");

                            }
                        }
                        if (track.getValidateList() != null) {
                            for (QsTrackDetailTrackModel item : track.getValidateList()) {
                                QTestUtil.retriveData(item, mModel.getId(), "Builder_Quality_QualityChecking_List");

                            }
                        }

                    }
                    mModel.setQsTrackDeatilelModels(tracks);

                    // Dates in the Add request use yyyy-MM-dd HH:mm:ss; the queued copies below
                    // use a default Gson.
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();


                    BuildApiCaller caller = new BuildApiCaller("/Api/Quality/QualityCheckingMobile/Add",
                            new TypeToken<ReponseModel<EmptyModel>>() {
                            }.getType());

                    ReponseModel model = caller.callSync(gson.toJson(mModel));
                    // Only status code 200 clears the local flag; any other or null reply is
                    // queued for later sending with BAK1 set to 3.
                    if (model != null && model.getStatusCode() == 200) {
                        mModel.setLocal(false);
                    } else {
                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/Quality/QualityCheckingMobile/Add");
                        syncModel.setREQ_PARAM(new Gson().toJson(mModel));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("3");
                        syncModel.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                        DbUtil.save(syncModel);
                    }
                } catch (Throwable ex) {
                    // If building or posting threw, the record is marked local and queued. If
                    // queuing fails too, the local copy is still written and the error rethrown,
                    // which ends the thread without signalling handler.
                    try {
                        mModel.setLocal(true);


                        SyncModel syncModel = new SyncModel();
                        syncModel.setREQ_URL("/Api/Quality/QualityCheckingMobile/Add");
                        syncModel.setREQ_PARAM(new Gson().toJson(mModel));
                        syncModel.setSYNC_STATUS(0);
                        syncModel.setBAK1("3");
                        syncModel.setCREATE_TIME("" + Calendar.getInstance().getTimeInMillis());
                        DbUtil.save(syncModel);
                    } catch (Throwable ee) {

                        QualityCheckingItemModel model = new QualityCheckingItemModel();
                        model.setDATA(new Gson().toJson(mModel));
                        if (mModel.getLocalId() > 0) {
                            model.setId(mModel.getLocalId());
                            model.setDATA(new Gson().toJson(mModel));
                            DbUtil.update(model);
                        } else {
                            model.setDATA(new Gson().toJson(mModel));
                            DbUtil.save(model);
                        }
                        throw ee;
                    }
                    // Local copy: a positive LocalId updates that row, otherwise a new row is
                    // saved; both send message 98, whose code handler does not read.
                    QualityCheckingItemModel itemModel = new QualityCheckingItemModel();
                    itemModel.setDATA(new Gson().toJson(mModel));
                    if (mModel.getLocalId() > 0) {
                        itemModel.setId(mModel.getLocalId());
                        itemModel.setDATA(new Gson().toJson(mModel));
                        DbUtil.update(itemModel);
                        handler.sendEmptyMessage(98);
                    } else {
                        itemModel.setDATA(new Gson().toJson(mModel));
                        DbUtil.save(itemModel);
                        handler.sendEmptyMessage(98);
                    }
                    return;
                }
                // Reached after a 200 reply or a queued retry; same local save and handler message
                // as in the catch branch.
                QualityCheckingItemModel itemModel = new QualityCheckingItemModel();
                itemModel.setDATA(new Gson().toJson(mModel));
                if (mModel.getLocalId() > 0) {
                    itemModel.setId(mModel.getLocalId());
                    itemModel.setDATA(new Gson().toJson(mModel));
                    DbUtil.update(itemModel);
                    handler.sendEmptyMessage(98);
                } else {
                    itemModel.setDATA(new Gson().toJson(mModel));
                    DbUtil.save(itemModel);
                    handler.sendEmptyMessage(98);
                }
                return;

            }
        }).start();

    }


    /**
     * For a new record, creates mModel if needed and gives it a random UUID once, returning the
     * same id on every later call; an existing record's id is returned as is.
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

    /**
     * Joins the local UUIDs of the chosen processes, then of the chosen content items, with
     * commas, writing null for a missing one. With both lists empty it returns the record's stored
     * value, or an empty string with no record. The order matches retriveProcessIds and
     * retriveProcessNames, so the three strings line up by position.
     */
    private String retriveProcessLocalIds() {
        String ptr = "";
        if ((choosedProcess == null || choosedProcess.size() == 0) &&
                (choosedWbsProcess == null || choosedWbsProcess.size() == 0)) {
            return mModel == null ? ptr : mModel.getProcessLocalId();
        }
        StringBuffer buffer = new StringBuffer();

        for (WbsProcessModel item : choosedWbsProcess) {
            String tempId = item.getLocalUUID();
            if(TextUtils.isEmpty(tempId)){
                tempId="null";
            }
            buffer.append(tempId).append(",");
        }
        for (WbsModel item : choosedProcess) {
            String tempId = item.getLocalUUID();
            if(TextUtils.isEmpty(tempId)){
                tempId="null";
            }
            buffer.append(tempId).append(",");
        }

        // Drops the trailing comma: for ids a, empty and c the buffer holds a,null,c, and this
        // removes the comma after c.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Same join over server ids: process ids p1 and empty plus a content id p2 give p1,null,p2.
     */
    private String retriveProcessIds() {
        String ptr = "";
        if ((choosedProcess == null || choosedProcess.size() == 0) &&
                (choosedWbsProcess == null || choosedWbsProcess.size() == 0)) {
            return mModel == null ? ptr : mModel.getProcessId();
        }
        StringBuffer buffer = new StringBuffer();

        for (WbsProcessModel item : choosedWbsProcess) {
            String tempId = item.getId();
            if(TextUtils.isEmpty(tempId)){
                tempId="null";
            }
            buffer.append(tempId).append(",");
        }
        for (WbsModel item : choosedProcess) {
            String tempId = item.getId();
            if(TextUtils.isEmpty(tempId)){
                tempId="null";
            }
            buffer.append(tempId).append(",");
        }

        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Joins names the same way, but a missing name becomes an empty string, so names a, empty and
     * c give a,,c.
     */
    private String retriveProcessNames() {
        String ptr = "";
        if ((choosedProcess == null || choosedProcess.size() == 0) &&
                (choosedWbsProcess == null || choosedWbsProcess.size() == 0)) {
            return mModel == null ? ptr : mModel.getProcessName();
        }
        StringBuffer buffer = new StringBuffer();

        for (WbsProcessModel item : choosedWbsProcess) {
            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            buffer.append(name).append(",");
        }

        for (WbsModel item : choosedProcess) {
            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            buffer.append(name).append(",");
        }

        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }


        return buffer.toString();
    }


    /**
     * After a WBS is picked, replaces the chosen processes with every WbsProcessModel row whose
     * WBSId matches, ordered by ID, and refreshes the process text; chosen content items are left
     * as they are. Without a database nothing changes, and query errors are only printed.
     */
    private void connectProcess() {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) {
            return;
        }
        try {
            choosedWbsProcess = dbManager.selector(WbsProcessModel.class).where("WBSId", "=", selectedWBS.getId()).orderBy("ID", false).findAll();
            txtProcess.setText(retriveProcessNames());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Ancestor chain built by getParent; the WBS result handler clears it before each build.
     */
    private List<WbsModel> parents = new ArrayList<>();

    /**
     * Walks up from model by ParentId, adding each parent with LocalType 2 nearest first, and
     * stops at the first parent not found. It only appends, so the caller must clear parents
     * first.
     */
    private void getParent(WbsModel model) throws Exception {
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) return;
        WbsModel temp = dbManager.selector(WbsModel.class).where(
                "WBS_Id", "=", model.getParentId()
        ).and("LocalType", "=", 2).findFirst();
        if (temp != null) {
            parents.add(temp);
            getParent(temp);
        }
    }

    /**
     * Joins parents with > separators in list order; an empty chain gives an empty string.
     */
    private String retriveWbsName() {
        if (parents == null || parents.size() == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < parents.size(); i++) {
            buffer.append(parents.get(i).getName());
            if (i != parents.size() - 1) {
                buffer.append(" > ");
            }
        }
        return buffer.toString();
    }

    /**
     * Whether the second and third sections are expanded; each tap on the center row flips it when
     * the row is not used for adding a track.
     */
    private boolean isShowMore = false;

    /**
     * When true, saving a record not at status 0 or 1 keeps its current status instead of moving
     * it to 1; it starts false.
     */
    private boolean selectOther = false;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginToken token = SpUtil.getInstance().getToken();
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves the current
        // selection in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_VALIDATE:
                selectedValidateUser = new Gson().fromJson(data.getStringExtra("user"), ProjectUserItemModel.class);
                txtSelectValidate.setText(selectedValidateUser.getSuserName());
                // While under review, the submit button shows only when the chosen validator is
                // the signed-in user.
                if(getStatus()==2){
                    if(!TextUtils.equals(selectedValidateUser.getUid(),token.getUId())){
                        btnSubmit.setVisibility(View.GONE);
                    }else{
                        btnSubmit.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case REQUEST_SELECT_PROCESS:


                // Both lists are replaced from the picker: processes from the process extra,
                // content items from the data extra.
                choosedWbsProcess = new Gson().fromJson(data.getStringExtra("process"), new TypeToken<List<WbsProcessModel>>() {
                }.getType());

                //内容项
                choosedProcess = new Gson().fromJson(data.getStringExtra("data"), new TypeToken<List<WbsModel>>() {
                }.getType());
                txtProcess.setText(retriveProcessNames());
                break;
            case REQUEST_SELECT_WBS:
                // The WBS path is shown root first: for a pick C under B under A, getParent yields
                // B, A; inserting C in front gives C, B, A and reversing gives A > B > C. If the
                // lookup throws, the WBS text keeps its old value, but processes are still
                // reloaded.
                selectedWBS = new Gson().fromJson(data.getStringExtra("data"), WbsModel.class);
                try {
                    parents.clear();
                    getParent(selectedWBS);
                    parents.add(0, selectedWBS);
                    Collections.reverse(parents);
                    txtWBS.setText(retriveWbsName());

                } catch (Exception ex) {
                }
                connectProcess();
                break;
            case REQUEST_ADD_TRACK_DETAIL:
                QsTrackDetailTrackModel addModel = new Gson().fromJson(data.getStringExtra("data"),
                        QsTrackDetailTrackModel.class);
                // New tracks go to the top of the list.
                tracks.add(0, addModel);

                adapter.notifyDataSetChanged();
                break;
            case REQUEST_EDIT_TRACK_DETAIL:
                QsTrackDetailTrackModel editModel = new Gson().fromJson(data.getStringExtra("data"),
                        QsTrackDetailTrackModel.class);
                // Replaces the track at the position saved when its menu was opened.
                tracks.set(mSelectTrackPosition, editModel);
                adapter.notifyDataSetChanged();
                break;
        }


    }


    /**
     * Only an editor at status 0 or 1 may change the WBS. Without a picked WBS, the record's WBS
     * is loaded from the database by id and passed to the picker as JSON; lookup errors are only
     * printed.
     */
    @Event(R.id.act_q_d_wbs)
    private void chooseWBS(View view) {
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        if (selectedWBS == null && mModel != null && !TextUtils.isEmpty(mModel.getWBSId())) {
            DbManager dbManager = JztApplication.getApplication().getDB();
            try {
                selectedWBS = dbManager.selector(WbsModel.class).where(
                        "WBS_Id", "=", mModel.getWBSId()
                ).findFirst();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        WbsWrapActivity.open(QCheckDetailActivity.this, 1, 3, "",
                selectedWBS == null ? "" : new Gson()
                        .toJson(selectedWBS), "", "", false, REQUEST_SELECT_WBS);

    }


    /**
     * Requires a WBS name on screen before the edit checks, then loads the WBS from the database
     * when none was picked. With no WBS it stops; otherwise it opens the picker with the WBS and
     * the processes chosen so far. Because selectedWBS is checked first, mModel is read only when
     * no WBS was picked.
     */
    @Event(R.id.act_q_d_process)
    private void chooseProcess(View view) {
        if (TextUtils.isEmpty(txtWBS.getText().toString())) {
            ToastUtil.info("请先选择位置");
            return;
        }
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        List<WbsModel> choosedWbsList = new ArrayList<>();
        DbManager dbManager = JztApplication.getApplication().getDB();
        if (dbManager == null) return;
        try {
            if (selectedWBS == null && !TextUtils.isEmpty(mModel.getWBSId())) {
                selectedWBS = dbManager.selector(WbsModel.class).where(

                        "WBS_Id", "=", mModel.getWBSId()
                ).findFirst();
            }
            if (selectedWBS == null) return;
        } catch (Exception ex) {
        }

        WbsActivity.open(QCheckDetailActivity.this, 2, 3, "", "",
                new Gson().toJson(selectedWBS), new Gson().toJson(choosedWbsProcess),
                REQUEST_SELECT_PROCESS);

    }


    /**
     * Opens the user chooser for the validator; the pick arrives under REQUEST_SELECT_VALIDATE.
     */
    @Event(R.id.act_q_d_validate)
    private void chooseValidate(View view) {
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ChooseUserActivity.class);

        intent.putExtra("title", "指定验证人");

        intent.putExtra("type", 3);
        startActivityForResult(intent, REQUEST_SELECT_VALIDATE);

    }

    @Event(R.id.act_q_d_submit_time)
    private void chooseDate(View view) {
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        // The dialog always starts at today, not at the date already chosen.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(QCheckDetailActivity.this, onSubmitDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    /**
     * The picked date is set to midnight through the 24-hour field. The limit
     * calendar is built but never read.
     */
    DatePickerDialog.OnDateSetListener onSubmitDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Calendar limit = Calendar.getInstance();
            limit.set(Calendar.HOUR, 0);
            limit.set(Calendar.MINUTE, 0);
            limit.set(Calendar.SECOND, 0);
            limit.set(Calendar.MILLISECOND, 0);
            selectedSubmitDate = calendar.getTime();
            txtSubmitTime.setText(format.format(selectedSubmitDate));
        }
    };

    /**
     * Opens the construction screen for this record. Without a filled-in template it starts at the
     * template chooser; otherwise it opens the saved record, adding its template when the database
     * has it. Both branches need a WBS, either the picked one or the record's WBS with LocalType
     * 2, and a submit date, or a toast stops them.
     */
    @Event(R.id.act_q_d_lay_cons)
    private void moveToCons(View view) {
        if(!getEditable()){
            return;
        }
        if (getStatus() != 0 && getStatus() != 1) {
            return;
        }
        if (mModel == null || TextUtils.equals(mModel.getConstructionTemId(), "00000000-0000-0000-0000-000000000000") || TextUtils.isEmpty(mModel.getConstructionTemId())) {
            //--------------还未填报，选择模板
            Intent intent = new Intent(getApplicationContext(), ConsTemplateActivity.class);
            intent.putExtra("source", 1);
            // getUUID gives a new record its id here, before upload, so the construction record
            // and the later upload share that id.
            intent.putExtra("checkId", getUUID());
            if (selectedWBS != null) {
                intent.putExtra("wbs", new Gson().toJson(selectedWBS));


            } else {
                if (mModel == null || TextUtils.isEmpty(mModel.getWBSId())) {
                    ToastUtil.info("请选择位置");
                    return;

                }
                WbsModel model = getWbs(mModel.getWBSId());
                if (model == null) {
                    ToastUtil.info("请选择位置");
                    return;

                }
                intent.putExtra("wbs", new Gson().toJson(model));
            }
            if (selectedSubmitDate == null) {
                ToastUtil.info("请选择提交时间");
                return;
            }
            // This branch sends the date as formatted text; the other branch sends it as
            // milliseconds.
            intent.putExtra("date", format.format(selectedSubmitDate));
            startActivity(intent);
        } else {

            //------------已经填报，直接进去
            Intent intent = new Intent(getApplicationContext(), ConsRecordActivity.class);

            intent.putExtra("source", 2);
            intent.putExtra("checkId", getUUID());
            // A missing template or a failed query only leaves the template extra out.
            try {
                DbManager dbManager = JztApplication.getApplication().getDB();
                ConsTemplateModel templateModel = dbManager.selector(ConsTemplateModel.class).where(
                        "UUID", "=", mModel.getConstructionTemId()
                ).findFirst();
                if (templateModel != null) {
                    intent.putExtra("template", new Gson().toJson(templateModel));
                }
            } catch (Exception ex) {

            }
            if (selectedWBS != null) {
                intent.putExtra("wbs", new Gson().toJson(selectedWBS));
            } else {
                if (mModel == null || TextUtils.isEmpty(mModel.getWBSId())) {
                    ToastUtil.info("请选择位置");
                    return;

                }
                WbsModel model = getWbs(mModel.getWBSId());
                if (model == null) {
                    ToastUtil.info("请选择位置");
                    return;

                }
                intent.putExtra("wbs", new Gson().toJson(model));
            }
            if (selectedSubmitDate == null) {
                ToastUtil.info("请选择提交时间");
                return;
            }
            intent.putExtra("date", selectedSubmitDate.getTime());
            intent.putExtra("hasInit",true);
            startActivity(intent);
        }
    }


    /**
     * Finds a WBS by id among rows with LocalType 2; gives null without a database, on a query
     * error or when nothing matches.
     */
    private WbsModel getWbs(String id) {
        DbManager db = JztApplication.getApplication().getDB();
        if (db != null) {
            try {
                return db.selector(WbsModel.class).where("WBS_Id", "=", id).
                        and("LocalType", "=", 2).findFirst();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Sends the current track as JSON with type 8; the edited track comes back under
     * REQUEST_EDIT_TRACK_DETAIL.
     */
    private void editTrack() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 8);
        intent.putExtra("data", new Gson().toJson(tracks.get(mSelectTrackPosition)));
        startActivityForResult(intent, REQUEST_EDIT_TRACK_DETAIL);
    }

    private void addTrack() {
        Intent intent = new Intent(getApplicationContext(), QTestDetailAddActivity.class);
        intent.putExtra("type", 7);
        startActivityForResult(intent, REQUEST_ADD_TRACK_DETAIL);
    }

    /**
     * The track leaves the list at once, but its server id is deleted only during the next upload;
     * leaving without saving keeps it on the server.
     */
    private void delTrack() {
        delTrackIds.add(tracks.get(mSelectTrackPosition).getQsTrackDeatileID());
        tracks.remove(mSelectTrackPosition);
        adapter.notifyDataSetChanged();
    }


    /**
     * The center row has two roles. When the record is not editable, or is at status 2 or 3, each
     * tap toggles the second and third sections and the row label; for an editor at status 0 or 1
     * it opens the add-track screen. Any other status also toggles.
     */
    @Event(R.id.act_q_d_center_lay)
    private void addDetail(View view) {
        if(!getEditable()){
            isShowMore = !isShowMore;
            viewSecond.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewThird.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewCenter.setVisibility(View.VISIBLE);

            txtCenter.setText(isShowMore ? "收起更多" : "查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isShowMore ? R.drawable.icon_detail_fold : R.drawable.icon_detail_unfold), null, null, null);

            return;
        }
        if (getStatus() == 2||getStatus()==3) {
            isShowMore = !isShowMore;
            viewSecond.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewThird.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
            viewCenter.setVisibility(View.VISIBLE);

            txtCenter.setText(isShowMore ? "收起更多" : "查看更多");
            txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isShowMore ? R.drawable.icon_detail_fold : R.drawable.icon_detail_unfold), null, null, null);

            return;
        }
        if (getStatus() == 0 || getStatus() == 1) {
            addTrack();

            return;
        }
        isShowMore = !isShowMore;
        viewSecond.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
        viewThird.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
        viewCenter.setVisibility(View.VISIBLE);

        txtCenter.setText(isShowMore ? "收起更多" : "查看更多");
        txtCenter.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isShowMore ? R.drawable.icon_detail_fold : R.drawable.icon_detail_unfold), null, null, null);


    }


    /**
     * Handles both buttons. A code longer than 200 characters is always rejected; submitting also
     * needs a code, a WBS, a process, a validator and at least one track, while saving skips those
     * checks.
     */
    @Event({R.id.act_q_d_save, R.id.act_q_d_submit})
    private void save(View view) {
        boolean isFromSave = view.getId() == R.id.act_q_d_save;
        //----------------校验
        if(edtCode.getText().toString().length()>200){
            ToastUtil.info("记录编号过长，不能大于200");
            return;
        }
        if (!isFromSave) {
            if (TextUtils.isEmpty(edtCode.getText().toString())) {
                ToastUtil.info("请填写记录编号");
                return;
            }

            if (TextUtils.isEmpty(txtWBS.getText().toString())) {
                ToastUtil.info("请选择位置");
                return;
            }

            if (TextUtils.isEmpty(txtProcess.getText().toString())) {
                ToastUtil.info("请选择检验内容");
                return;
            }

            if (TextUtils.isEmpty(txtSelectValidate.getText().toString())) {
                ToastUtil.info("请选择验证人");
                return;
            }

            if (tracks == null || tracks.size() == 0) {
                ToastUtil.info("请至少添加一条质检记录");
                return;
            }

        }
        //校验意见
        if (getStatus() == 2) {
            String msg = edtRemark.getText().toString();
            if("通过".equals(((Button)view).getText().toString())){
                if(TextUtils.isEmpty(msg)){
                    ToastUtil.info("请填写验收意见");
                    return;
                }

            }

        }
        // Saving keeps 0 for new records and records at 0 or 1, and otherwise gives 1 unless
        // selectOther is set; submitting moves 0 or 1 to 2 and any other status to 3. So returning
        // a record under review sets 1, and passing it sets 3.
        String targetStatus = "0";

        if (isFromSave) {
            if (!isAdd && getStatus() != 0 && getStatus() != 1) {
                targetStatus = selectOther ? (mModel.getStatus() + "") : "1";
            }
        } else {
            targetStatus = getStatus() == 0 || getStatus() == 1 ? "2" : "3";
        }
        uploadAndCommit(targetStatus);
    }


}
