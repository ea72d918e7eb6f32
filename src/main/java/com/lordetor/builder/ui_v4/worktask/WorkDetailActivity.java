/*
 * Shows and edits one work record: a header name, a collapsible block of form fields built at
 * runtime from the record's field definitions, and a task list whose selected entry is edited in a
 * detail fragment. The record is fetched into mModel by one of two loaders chosen by the launch
 * type. Every edit is written straight back into mModel's item objects. save() validates the
 * record, uploads pending attachment files on a background executor and posts the record as JSON,
 * with results returned to the main thread as handler message codes. Task selection and detail
 * edits arrive as EventBus events, so the registration in onCreate and the unregistration in
 * onDestroy bracket the whole life of the screen.
 */
package com.lordetor.builder.ui_v4.worktask;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.worktask.ChangeDetailEvent;
import com.lordetor.builder.event.worktask.WorkClickEvent;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileMonDBID;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.worktask.ProjectDutyModel;
import com.lordetor.builder.model.worktask.ProjectUserModel;
import com.lordetor.builder.model.worktask.TaskOwnerModel;
import com.lordetor.builder.model.worktask.WorkFieldItemModel;
import com.lordetor.builder.model.worktask.WorkFieldModel;
import com.lordetor.builder.model.worktask.WorkTaskAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.common.chooser.ChooseProjectDutyActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseProjectUserActivity;
import com.lordetor.builder.ui_v4.worktask.adapter.WorkItemAdapter;
import com.lordetor.builder.utils.MediaPlayerUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.concurrency.MineExecutors;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.lordetor.common.view.DotTextWatch;
import com.kyleduo.switchbutton.SwitchButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.KeyValue;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are injected by the xUtils annotations from act_work_detail, so they exist as soon as
 * super.onCreate returns. The launch type decides which server endpoints are used for loading and
 * saving.
 */
@ContentView(value = R.layout.act_work_detail)
public class WorkDetailActivity extends BaseActivity {
    @ViewInject(R.id.act_work_detail_name)
    EditText etWorkName;
    @ViewInject(R.id.act_work_detail_expand)
    ImageView imgExpand;
    @ViewInject(R.id.act_work_detail_status)
    SwitchButton imgStatus;
    @ViewInject(R.id.act_work_detail_status_iv)
    ImageView ivStatus;
    /**
     * Holds the dynamically inflated field rows. buildFieldItems clears and refills it each time
     * data is shown, and expand() hides or shows it.
     */
    @ViewInject(R.id.act_work_detail_fields)
    LinearLayout viewFields;
    /**
     * Task list whose rows come from mModel's task list; the checked flags on those models decide
     * which row is highlighted.
     */
    @ViewInject(R.id.act_work_detail_items)
    RecyclerView viewItems;
    @ViewInject(R.id.act_work_detail_content)
    View viewDetail;
    @ViewInject(R.id.work_status_ll)
    LinearLayout workStatusLl;
    /**
     * The loaded record, null until a loader succeeds. The UI callbacks, the event handlers and
     * the background save all read and change this same instance.
     */
    private WorkFieldModel mModel;
    /**
     * Sent as TemplateId by the normal loader, and as EPId by the QC loader and the QC save.
     */
    private String mTemplateId;
    /**
     * Fixed for the life of the screen and handed to each detail fragment.
     */
    private String mWorkId;
    private boolean isExpand = true;
    /**
     * Reused for every touch; only its coordinates change.
     */
    private Point mPoint = new Point();
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * The task or child task currently shown in the detail fragment; detail edits from
     * ChangeDetailEvent are written into this object.
     */
    private WorkFieldItemModel mChoosedItem;
    private int mChoosedPosition;
    private WorkItemAdapter itemAdapter;
    private WorkFieldItemModel mFieldItem;
    /**
     * mEdit and mFieldItem remember which row opened a chooser, so onActivityResult can write the
     * picked value back. Each new chooser launch overwrites them.
     */
    private EditText mEdit;
    /**
     * 0 is the normal editing mode with a save icon. Any other value is the QC mode: a text button
     * in the action bar, read-only QC fields and the QC endpoints.
     */
    private int type;
    /**
     * Created with no Looper argument during field initialisation on the main thread, so it runs
     * there. The background save posts to it because views and dialogs must be touched on the main
     * thread. Every message first dismisses the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            dismissPgDialog();
            // 99 shows the attached text as a toast, if there is any; 98 closes the screen after a
            // successful normal save; 88 follows a successful QC save.
            if (msg.what == 99) {
                if (msg.obj != null)
                    ToastUtil.info(msg.obj.toString());
            } else if (msg.what == 98) {
                finish();
            } else if (msg.what == 88) {
                // Gson decodes an untyped number as a Double, so the QC response data is truncated
                // to an int. For example, 3.0 becomes 3 and the order dialog shows 3, while 0 or a
                // negative value skips the dialog and only the toast appears.
                Integer orderNumber = new Double(((Double) msg.obj).doubleValue()).intValue();
                if (orderNumber > 0) {
                    showNumDialog(orderNumber);
                }
                ToastUtil.info("签到成功");
            }
        }
    };

    /**
     * Starts this screen. templateId and workId select the record, siteType is read only by the QC
     * loader, and type picks the mode described on the type field.
     */
    public static void open(Activity activity, String templateId, String workId, String siteType, int type) {
        Intent it = new Intent(activity, WorkDetailActivity.class);
        it.putExtra("templateId", templateId);
        it.putExtra("workId", workId);
        it.putExtra("siteType", siteType);
        it.putExtra("type", type);
        activity.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, the normal mode.
        type = getIntent().getIntExtra("type", 0);
        // The finished/unfinished switch row is shown only in the normal mode.
        workStatusLl.setVisibility((type == 0 ? View.VISIBLE : View.GONE));
        if (type == 0) {
            setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_save_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left:
                            KeyBoardUtil.hintKeyBoard(WorkDetailActivity.this);
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            KeyBoardUtil.hintKeyBoard(WorkDetailActivity.this);
                            save();
                            break;
                    }
                }
            });
        } else {
            // In QC mode the right action-bar button is a text label instead of a save icon. Both
            // variants hide the keyboard and then route the right button to save().
            setCustomActionBarLeftAlignText(R.drawable.header_icon_back_white, "签到", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.view_actionbar_left:
                            KeyBoardUtil.hintKeyBoard(WorkDetailActivity.this);
                            finish();
                            break;
                        case R.id.view_actionbar_right:
                            KeyBoardUtil.hintKeyBoard(WorkDetailActivity.this);
                            save();
                            break;
                    }

                }
            });
        }
        setTitle("工作详情");
        mTemplateId = getIntent().getStringExtra("templateId");
        mWorkId = getIntent().getStringExtra("workId");
        // When the id is empty or equals the fixed zero GUID text, a random UUID is used instead.
        // The record then has a distinct WorkId for loading, attachment uploads and the detail
        // fragment.
        if (TextUtils.isEmpty(mWorkId) || TextUtils.equals(mWorkId, "00000000-0000-0000-0000-000000000000"))
            mWorkId = UUID.randomUUID().toString();

        // The adapter must exist before any loader result arrives, because showData calls
        // itemAdapter.setNewData.
        initAdapter();
        // The mode decides which endpoint fills mModel; both loaders end in showData on success.
        if (type == 0) {
            loadData();
        } else {
            loadQCData();
        }
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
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

        // Registered last, after views and the adapter are set up, so the WorkClickEvent and
        // ChangeDetailEvent handlers always find itemAdapter initialised.
        EventBus.getDefault().register(this);
    }

    /**
     * QC loader: shows a progress dialog, sends EPId, WorkId and SiteType, and on success replaces
     * mModel and rebuilds the whole screen. On failure it shows the server message as a toast. The
     * order dialog's button calls it again to refresh after a QC save.
     */
    private void loadQCData() {
        showPgDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("EPId", mTemplateId);
        params.put("WorkId", mWorkId);
        params.put("SiteType", getIntent().getStringExtra("siteType"));
        BuildApiCaller caller = new BuildApiCaller("/Api/Work/WorkTaskApp/GetQCWork", new TypeToken<ReponseModel<WorkFieldModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<WorkFieldModel>() {
            @Override
            public void onSuccess(WorkFieldModel workFieldModel) {
                mModel = workFieldModel;
                showData();
                dismissPgDialog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dismissPgDialog();
                ToastUtil.info(msg);
            }
        });

    }

    /**
     * Shows the order number returned by a QC save in a dialog whose OK button reloads the QC
     * record.
     */
    private void showNumDialog(int orderNumber) {
    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发布顺序").setMessage(orderNumber+"").setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            loadQCData();
        }
    }).show();

    // The message TextView is reached by reflection through AlertDialog's private mAlert and
    // mMessageView fields, so the number can be shown large, centred and black. If those fields do
    // not exist, the exceptions are only printed and the dialog keeps its default look.
    try {
        Field field = AlertDialog.class.getDeclaredField("mAlert");
        field.setAccessible(true);
        Object obj = field.get(dialog);

        field = obj.getClass().getDeclaredField("mMessageView");
        field.setAccessible(true);
        TextView textView = (TextView) field.get(obj);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(48);
    } catch (IllegalAccessException e) {
        e.printStackTrace();
    } catch (NoSuchFieldException e) {
        e.printStackTrace();
    }
}

    /**
     * Called when a child task is clicked inside the list. The clicked child becomes the chosen
     * item, and among the children of the matching parent only that child stays checked. Children
     * of other parents keep their flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkClickEvent(WorkClickEvent event) {
        mChoosedItem = event.getModel();
        for (WorkFieldItemModel it : itemAdapter.getData()) {
            if (it.getTaskId().equals(event.getParent().getTaskId())) {
                for (WorkFieldItemModel child : it.getChildren()) {
                    child.setChecked(child.getTaskId().equals(event.getModel().getTaskId()));
                }
            }
        }
        itemAdapter.notifyDataSetChanged();
        showDetail();
    }

    /**
     * Records the raw screen position of each finger-down and broadcasts it on every touch event.
     * Subscribers therefore get the last press position even during moves. The event is then
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        // The same mPoint object is posted each time, so subscribers that keep it also see its
        // later updates.
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds both the input placeholder and the validation message for a field. The order of
     * checks matters: any field with a Source comes first, then FieldType 3, then the control
     * type. Example: a ControlType 2 field with 2 decimals yields 最大保留2位小数, while 0 decimals falls
     * back to the plain text prompt.
     */
    private String retriveHint(WorkFieldItemModel item) {
        String hint = "";
        if (!TextUtils.isEmpty(item.getSource())) {
            hint = "请选择";
        } else if (item.getFieldType() == 3) {
            hint = "请选择";
        } else if (item.getControlType() == 1) {
            hint = "请填写文本";
        } else if (item.getControlType() == 2) {
            if (item.getDecimals() > 0) {
                hint = "最大保留" + item.getDecimals() + "位小数";
            } else {
                hint = "请填写文本";
            }
        } else if (item.getControlType() == 3) {
            hint = "选择日期";
        } else if (item.getControlType() == 4) {
            hint = "请选择";
        } else {
            hint = "请填写";
        }
        return hint;
    }

    /**
     * Validates mModel on the main thread, then uploads attachments and submits on the io
     * executor. The outcome comes back through handler messages.
     */
    private void save() {
        // The header text is copied into both the model's name and the field flagged as the work
        // name before validation. The name check and the submitted field list then use the current
        // text.
        if (mModel == null)
            return;
        mModel.setWorkName(etWorkName.getText().toString());
        for (WorkFieldItemModel fieldItemModel : mModel.getFieldList()) {
            if (fieldItemModel.isWorkName()) {
                fieldItemModel.setValue(etWorkName.getText().toString());
            }
        }

        if (TextUtils.isEmpty(mModel.getWorkName())) {
            ToastUtil.info("请填写工作名称");
            return;
        }
        boolean error = false;
        // Only the first missing required value is reported: the loop stops there and shows that
        // field's hint as the toast.
        for (WorkFieldItemModel item : mModel.getFieldList()) {
            if (item.isRequired() && TextUtils.isEmpty(item.getValue())) {
                String hint = retriveHint(item);
                ToastUtil.info(hint);
                error = true;
                break;
            }
        }
        if (error)
            return;

        // Only the top-level task entries are checked here; child tasks are not visited.
        for (WorkFieldItemModel item : mModel.getTaskList()) {
            if (item.isRequired() && TextUtils.isEmpty(item.getValue())) {
                String hint = retriveHint(item);
                ToastUtil.info(hint);
                error = true;
                break;
            }
        }
        if (error)
            return;

        // The progress dialog stays until a handler message dismisses it. Every path of the
        // background job, the catch included, sends exactly one message.
        showPgDialog("正在提交，请等待");
        // Runs off the main thread because uploadSync and callSync block until the server answers.
        MineExecutors.ioExecutor().execute(() -> {
            // Dates in the model are serialised as yyyy-MM-dd HH:mm:ss in the request body.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            try {
                // For each task, attachments become fileInfoList entries. A parent with children
                // handles each child's attachments; a task without children handles its own.
                for (WorkFieldItemModel item : mModel.getTaskList()) {
                    if (item.getChildren().size() > 0) {
                        for (WorkFieldItemModel child : item.getChildren()) {
                            if (child.getAttaches() != null) {
                                List<WorkTaskAttachModel> infoList = new ArrayList<>();
                                for (QsAttachModel it : child.getAttaches()) {
                                    WorkTaskAttachModel model = new WorkTaskAttachModel();
                                    // An attachment that already has a server ID is passed through
                                    // with its existing path, and no upload is made.
                                    if (!TextUtils.isEmpty(it.getID())) {
                                        model.setFileId(it.getID());
                                        model.setPath(it.getFilepath());
                                    } else {
                                        // Local files are uploaded one at a time, with bizCode
                                        // taskResult and the owning task id as bizId. An
                                        // attachment with neither an ID nor a path still adds an
                                        // empty entry.
                                        if (!TextUtils.isEmpty(it.getFilepath())) {
                                            List<KeyValue> pams = new ArrayList<>();
                                            pams.add(new KeyValue("bizCode", "taskResult"));
                                            pams.add(new KeyValue("bizId", child.getTaskId()));
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // When lastModified is 0, the current time is sent as
                                            // createTime; otherwise the file's own time is sent.
                                            // Both use the same pattern.
                                            if (it.getLastModified() == 0) {
                                                Date dt = new Date();
                                                pams.add(new KeyValue("createTime", sdf.format(dt)));
                                            } else {
                                                Date dt = new Date(it.getLastModified());
                                                pams.add(new KeyValue("createTime", sdf.format(dt)));
                                            }

                                            BuildApiCaller caller = new BuildApiCaller("/Api/Doc/File/UploadFile", new TypeToken<ReponseModel<FileMonDBID>>() {
                                            }.getType());
                                            // The server's id and server file id take the place of
                                            // the local path. Any exception here, including a null
                                            // result dereferenced on the next line, ends the whole
                                            // job in the catch below, so nothing is submitted.
                                            FileMonDBID id = (FileMonDBID) caller.uploadSync(pams, new File(it.getFilepath()));
                                            model.setFileId(id.getId());
                                            model.setPath(id.getServerFileId());
                                        }
                                    }
                                    infoList.add(model);
                                }
                                // setFileInfoList replaces the list, so each save rebuilds it from
                                // the attachments.
                                child.setFileInfoList(infoList);
                            }
                        }
                    } else {
                        if (item.getAttaches() != null) {
                            List<WorkTaskAttachModel> infoList = new ArrayList<>();
                            for (QsAttachModel it : item.getAttaches()) {
                                WorkTaskAttachModel model = new WorkTaskAttachModel();
                                if (!TextUtils.isEmpty(it.getID())) {
                                    model.setFileId(it.getID());
                                    model.setPath(it.getFilepath());
                                } else {
                                    if (!TextUtils.isEmpty(it.getFilepath())) {
                                        List<KeyValue> pams = new ArrayList<>();
                                        pams.add(new KeyValue("bizCode", "taskResult"));
                                        pams.add(new KeyValue("bizId", item.getTaskId()));

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        if (it.getLastModified() == 0) {
                                            Date dt = new Date();
                                            pams.add(new KeyValue("createTime", sdf.format(dt)));
                                        } else {
                                            Date dt = new Date(it.getLastModified());
                                            pams.add(new KeyValue("createTime", sdf.format(dt)));
                                        }
                                        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/File/UploadFile", new TypeToken<ReponseModel<FileMonDBID>>() {
                                        }.getType());
                                        FileMonDBID id = (FileMonDBID) caller.uploadSync(pams, new File(it.getFilepath()));
                                        model.setFileId(id.getId());
                                        model.setPath(id.getServerFileId());
                                    }
                                }
                                infoList.add(model);
                            }
                            item.setFileInfoList(infoList);
                        }
                    }
                }
                // QC mode sets EPId from the template id and posts to the QC edit endpoint. A 200
                // status sends code 88 with the response data; anything else sends code 99.
                if (type != 0) {
                    mModel.setEPId(mTemplateId);
                    BuildApiCaller caller = new BuildApiCaller("/Api/Work/WorkTaskApp/EditQCWorkField", new TypeToken<ReponseModel>() {
                    }.getType());
                    ReponseModel reponseModel = caller.callSync(gson.toJson(mModel));
                    if (reponseModel != null && reponseModel.getStatusCode() == 200) {
                        Message msg = new Message();
                        msg.what = 88;
                        msg.obj = reponseModel.getData();
                        handler.sendMessage(msg);
                    } else {
                        // report on the main thread so the progress dialog is dismissed
                        Message msg = new Message();
                        msg.what = 99;
                        msg.obj = reponseModel != null ? reponseModel.getMessage() : null;
                        handler.sendMessage(msg);
                    }


                } else {
                    // Normal mode: status 200 sends 98 to close the screen, and another status
                    // sends 99 with the server message. No response sends a bare 99, which only
                    // dismisses the dialog.
                    BuildApiCaller caller = new BuildApiCaller("/Api/Work/WorkTaskApp/AddOrEditFieldValuesApp", new TypeToken<ReponseModel<EmptyModel>>() {
                    }.getType());
                    ReponseModel reponseModel = caller.callSync(gson.toJson(mModel));
                    if (reponseModel != null) {
                        if (reponseModel.getStatusCode() != 200) {
                            Message msg = new Message();
                            msg.what = 99;
                            msg.obj = reponseModel.getMessage();
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(98);
                        }
                    } else {
                        handler.sendEmptyMessage(99);
                    }
                }
            } catch (Throwable thx) {
                Message msg = new Message();
                msg.what = 99;
                msg.obj = thx.getMessage();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Unregistered before the base teardown, so no further events reach this activity while it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Applies one edited property from the detail fragment to the chosen item, keyed by the
     * WorkFieldItemModel key constants. Unknown keys change nothing, and each value is cast to the
     * type its key implies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDetailEvent(ChangeDetailEvent event) {
        if (mChoosedItem != null) {
            if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_TaskStatus)) {
                // A checked status maps to task status 2; an unchecked one maps to 1.
                boolean status = (boolean) event.getValue();
                mChoosedItem.setTaskStatus(status ? 2 : 1);
            } else if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_Value)) {
                mChoosedItem.setValue(event.getValue().toString());
            } else if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_PlanCompleteDate)) {
                mChoosedItem.setPlanCompleteDate((Date) event.getValue());
            } else if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_ActualCompleteDate)) {
                mChoosedItem.setActualCompleteDate((Date) event.getValue());
            } else if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_UserList)) {
                mChoosedItem.setUserList((List) event.getValue());
            } else if (TextUtils.equals(event.getKey(), WorkFieldItemModel.KEY_FileInfoList)) {
                mChoosedItem.setAttaches((List<QsAttachModel>) event.getValue());
            }
        }
        // The list is refreshed even when no item is chosen.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the task list with a vertical layout and bg_sep dividers. The adapter starts empty
     * until showData supplies the task list.
     */
    private void initAdapter() {
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        viewItems.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        viewItems.addItemDecoration(mDividerItemDecoration);

        itemAdapter = new WorkItemAdapter(R.layout.item_work_item, new ArrayList<>());
        // A row click selects a top-level task. Every task is unchecked, and the children of the
        // previously checked task are unchecked too, before the clicked one is checked.
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (WorkFieldItemModel item : itemAdapter.getData()) {
                    if (item.isChecked()) {
                        if (item.getChildren().size() > 0) {
                            for (WorkFieldItemModel child : item.getChildren()) {
                                child.setChecked(false);
                            }
                        }
                    }
                    item.setChecked(false);
                }
                // A task with children opens its first child in the detail view; a task without
                // children opens itself. Example: clicking a row with three children checks the
                // row and its first child and shows that child.
                itemAdapter.getItem(position).setChecked(true);
                if (itemAdapter.getItem(position).getChildren().size() > 0) {
                    itemAdapter.getItem(position).getChildren().get(0).setChecked(true);
                    mChoosedItem = itemAdapter.getItem(position).getChildren().get(0);
                } else {
                    mChoosedItem = itemAdapter.getItem(position);
                }
                itemAdapter.notifyDataSetChanged();
                showDetail();
            }
        });
        viewItems.setAdapter(itemAdapter);
    }

    /**
     * Bound to the expand icon by xUtils; it toggles the field rows and swaps the open/closed
     * icon. isExpand starts true, so the first click collapses.
     */
    @Event(R.id.act_work_detail_expand)
    private void expand(View view) {
        isExpand = !isExpand;
        imgExpand.setImageResource(isExpand ? R.mipmap.home_icons_news_open : R.mipmap.home_icons_news_close);
        viewFields.setVisibility(isExpand ? View.VISIBLE : View.GONE);
    }

    /**
     * Normal-mode loader: sends TemplateId and WorkId and rebuilds the screen on success. It shows
     * no progress dialog, and a failure is only handed to the base callback.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("TemplateId", mTemplateId);
        params.put("WorkId", mWorkId);
        BuildApiCaller caller = new BuildApiCaller("/Api/Work/WorkTaskApp/GetFieldValuesApp", new TypeToken<ReponseModel<WorkFieldModel>>() {
        }.getType());
        caller.call(params, new ApiCallback<WorkFieldModel>() {
            @Override
            public void onSuccess(WorkFieldModel workFieldModel) {
                mModel = workFieldModel;
                showData();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Sets both focus flags together, so a non-editable field never takes focus or the keyboard
     * and reacts only to clicks.
     */
    private void setEditable(EditText editText, boolean isEditable) {
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
    }

    /**
     * Opens a chooser for a Source field. UserMobile and UserName sources pick a project user with
     * request 888; any other source picks a project duty with request 887. The field's current
     * ValueId and Value are passed as a single preselected entry.
     */
    private void chooseUser(EditText edtValue, WorkFieldItemModel item) {
        mFieldItem = item;
        mEdit = edtValue;
        if (TextUtils.equals("UserMobile", item.getSource()) ||
                TextUtils.equals("UserName", item.getSource())) {
            List<TaskOwnerModel> selected = new ArrayList<>();
            if (!TextUtils.isEmpty(mFieldItem.getValueId())) {
                TaskOwnerModel model = new TaskOwnerModel();
                model.setUserId(mFieldItem.getValueId());
                model.setUserName(mFieldItem.getValue());
                selected.add(model);
            }
            ChooseProjectUserActivity.open(this, true, "选择" + item.getFieldName(), selected, 888);
        } else {
            List<ProjectDutyModel> selected = new ArrayList<>();
            if (!TextUtils.isEmpty(mFieldItem.getValueId())) {
                ProjectDutyModel model = new ProjectDutyModel();
                model.setId(mFieldItem.getValueId());
                model.setName(mFieldItem.getValue());
                selected.add(model);
            }
            ChooseProjectDutyActivity.open(this, true, "选择" + item.getFieldName(), selected, 887);
        }
    }

    /**
     * Handles chooser results only while the row that opened the chooser is still remembered. The
     * picked list comes back as JSON under choosed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && mEdit != null && mFieldItem != null) {
            if (requestCode == 888) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<ProjectUserModel>>() {
                }.getType();
                List<ProjectUserModel> models = gson.fromJson(data.getStringExtra("choosed"), type);
                // Only the first picked entry is used; an empty list changes nothing.
                if (models.size() > 0) {
                    ProjectUserModel model = models.get(0);
                    // A user pick writes the name or the mobile into the value and the text,
                    // depending on the source. The user id goes into ValueId in both cases.
                    if (TextUtils.equals("UserName", mFieldItem.getSource())) {
                        mFieldItem.setValue(model.getName());
                        mEdit.setText(model.getName());
                    } else if (TextUtils.equals("UserMobile", mFieldItem.getSource())) {
                        mFieldItem.setValue(model.getMobile());
                        mEdit.setText(model.getMobile());
                    }
                    mFieldItem.setValueId(model.getId());
                }
            } else if (requestCode == 887) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<ProjectDutyModel>>() {
                }.getType();
                List<ProjectDutyModel> models = gson.fromJson(data.getStringExtra("choosed"), type);
                if (models.size() > 0) {
                    ProjectDutyModel model = models.get(0);
                    // A duty pick always shows its name in the row but stores it as the value only
                    // for a UserDuty source. The duty id is always stored as ValueId.
                    mEdit.setText(model.getName());
                    if (TextUtils.equals("UserDuty", mFieldItem.getSource())) {
                        mFieldItem.setValue(model.getName());
                    }
                    mFieldItem.setValueId(model.getId());
                }
            }
        }
    }

    /**
     * Configures one field's input from its Source and ControlType and wires edits back into the
     * item. It then fills in the current value and the hint.
     */
    private void buildFieldItem(WorkFieldItemModel item, EditText edtValue) {
        // Source fields are picked from a chooser, never typed.
        if (!TextUtils.isEmpty(item.getSource())) {
            setEditable(edtValue, false);
            edtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In QC mode, fields with QCFieldType 1 ignore clicks; in the normal mode,
                    // every such field opens its chooser.
                    if (type == 0 || !item.getQCFieldType().equals("1")) {
                        chooseUser(edtValue, item);
                    }
                }
            });
        } else {
            // Text fields copy every change into the item through fillContent.
            if (item.getControlType() == 1) {
                setEditable(edtValue, true);
                // The length filter is installed from beforeTextChanged, so it takes effect from
                // the first edit. It is added only while the model has no work name and the field
                // defines a positive CharLength.
                edtValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (TextUtils.isEmpty(mModel.getWorkName()) && item.getCharLength() > 0) {
                            edtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.getCharLength()) {
                            }});
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        fillContent(edtValue, item);
                    }
                });
            } else if (item.getControlType() == 2) {
                setEditable(edtValue, true);
                edtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                DotTextWatch watcher = new DotTextWatch(-1, item.getDecimals() > 0 ? item.getDecimals() : -1) {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        super.afterTextChanged(editable);
                        fillContent(edtValue, item);
                    }
                };
                edtValue.addTextChangedListener(watcher);
            } else if (item.getControlType() == 3) {  // 时间选择
                setEditable(edtValue, false);
                edtValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseDate(edtValue, item);
                    }
                });
            } else if (item.getControlType() == 4) {
                setEditable(edtValue, false);
                edtValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0 || !item.getQCFieldType().equals("1")) {
                            showChooseDialog(edtValue, item);
                        }
                    }
                });
            } else
                setEditable(edtValue, true);
        }
        // A date field with no value, or with a value containing 0001/1/1, is shown empty. The
        // method returns here, before the hint code below.
        if (item.getControlType() == 3 && (TextUtils.isEmpty(item.getValue()) || item.getValue().contains("0001/1/1"))) {
            edtValue.setText("");
            return;
        } else {
            // The listeners are already attached, so this setText also runs the text watchers,
            // which write the same value back into the item.
            edtValue.setText(item.getValue());
        }
        // Every field gets a hint except QC fields with QCFieldType 1 in QC mode, which lose
        // focusability instead.
        if (type != 0) {
            if (item.getQCFieldType().equals("1")) {
                edtValue.setFocusable(false);
                edtValue.setFocusableInTouchMode(false);
            }
            else {
                edtValue.setHint(retriveHint(item));
            }
        }
        else {
            edtValue.setHint(retriveHint(item));
        }
    }

    /**
     * Rebuilds the field area from mModel's field list. Each ordinary field gets an inflated row,
     * while the field flagged as the work name is bound to the header input.
     */
    private void buildFieldItems() {
        viewFields.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        for (int i = 0; i < mModel.getFieldList().size(); i++) {
            WorkFieldItemModel item = mModel.getFieldList().get(i);
            if (!item.isWorkName()) {
                View view = inflater.inflate(R.layout.item_work_field, null);
                EditText edtValue = view.findViewById(R.id.item_work_field_value);
                TextView tvName = view.findViewById(R.id.item_work_field_name);
                ImageView imgArrow = view.findViewById(R.id.item_work_field_value_arrow);
                TextView tvStar = view.findViewById(R.id.item_work_field_star);
                // The star marks a required field, matching the checks in save().
                if (item.isRequired()) {
                    tvStar.setVisibility(View.VISIBLE);
                } else {
                    tvStar.setVisibility(View.GONE);
                }
                buildFieldItem(item, edtValue);

                // The arrow icon follows the row's input kind: shown and clickable for choosers,
                // dates and options, hidden for typed input. Arrow clicks follow the same QC
                // read-only rule.
                if (!TextUtils.isEmpty(item.getSource())) {
                    view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.VISIBLE);
                    imgArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type == 0 || !item.getQCFieldType().equals("1")) {
                                chooseUser(edtValue, item);
                            }
                        }
                    });
                } else {
                    if (item.getControlType() == 1) {
                        // 文本
                        view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.GONE);
                    } else if (item.getControlType() == 2) {
                        view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.GONE);
                    } else if (item.getControlType() == 3) {  // 时间选择
                        view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.VISIBLE);
                        imgArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type == 0 || !item.getQCFieldType().equals("1")) {
                                    chooseDate(edtValue, item);
                                }
                            }
                        });
                    } else if (item.getControlType() == 4) {
                        view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.VISIBLE);
                        imgArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type == 0 || !item.getQCFieldType().equals("1")) {
                                    showChooseDialog(edtValue, item);
                                }
                            }
                        });
                    } else {
                        view.findViewById(R.id.item_work_field_value_arrow).setVisibility(View.GONE);

                    }
                }

                tvName.setText(item.getFieldName());

                viewFields.addView(view);
            } else {
                // The work-name field reuses the header input, so it gets the same watcher, value
                // and hint logic as a row.
                buildFieldItem(item, etWorkName);
            }
        }
    }

    /**
     * Fills the whole screen from mModel in order: header name, status switch, field rows, the
     * first task's selection and detail, and finally the task list.
     */
    private void showData() {
        if (TextUtils.isEmpty(mModel.getWorkName())) {
            etWorkName.setText("");
        } else {
            etWorkName.setText(mModel.getWorkName());
        }

        // Status 2 shows finished; 1 and any other value show unfinished.
        if (mModel.getStatus() == 1) {
            imgStatus.setChecked(false);
            ivStatus.setImageResource(R.mipmap.project_unfinish);
        } else if (mModel.getStatus() == 2) {
            imgStatus.setChecked(true);
            ivStatus.setImageResource(R.mipmap.project_finish);
        } else {
            imgStatus.setChecked(false);
            ivStatus.setImageResource(R.mipmap.project_unfinish);
        }
        // The listener is attached after the initial setChecked calls, so filling the screen does
        // not write a status back into the model. Only user toggles set status 2 or 1.
        imgStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mModel.setStatus(2);
                    ivStatus.setImageResource(R.mipmap.project_finish);
                } else {
                    mModel.setStatus(1);
                    ivStatus.setImageResource(R.mipmap.project_unfinish);
                }
            }
        });

        buildFieldItems();
        // The first task, or its first child, becomes the chosen item and is shown before the
        // adapter gets the list. With an empty or missing task list, nothing is chosen and the
        // detail area is left as it was.
        if (mModel.getTaskList() != null && mModel.getTaskList().size() > 0) {
            WorkFieldItemModel item = mModel.getTaskList().get(0);
            item.setChecked(true);
            if (item.getChildren().size() > 0) {
                item.getChildren().get(0).setChecked(true);
                mChoosedItem = item.getChildren().get(0);
            } else {
                mChoosedItem = item;
            }
            showDetail();
        }
        // The adapter holds mModel's own task list, so checked flags set on these objects
        // elsewhere appear after notifyDataSetChanged.
        itemAdapter.setNewData(mModel.getTaskList());

    }

    /**
     * Copies the input's text into the item; both the text and the number watchers go through
     * here.
     */
    private void fillContent(EditText edtValue, WorkFieldItemModel item) {
        item.setValue(edtValue.getText().toString());
    }

    /**
     * Picks a date or a date-time in the field's own DateFormatter pattern and writes the
     * formatted result to both the item and the input. Fields without a pattern do nothing.
     */
    private void chooseDate(EditText edtValue, WorkFieldItemModel item) {
        if (item.getDateFormatter() == null)
            return;
        // A pattern containing HH gets a full year-to-minute picker that starts at the current
        // time; other patterns get the platform date picker.
        if (item.getDateFormatter().contains("HH")) {  // 精确到时
            SimpleDateFormat format = new SimpleDateFormat(item.getDateFormatter());
            // The picker range spans 100 years on each side of now. 100L * 365 * 24 * 60 * 60 *
            // 1000 is 3,153,600,000,000 ms, and the L suffix keeps the product in long arithmetic,
            // since it would overflow an int.
            TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            Calendar instance1 = Calendar.getInstance();
                            instance1.setTimeInMillis(millseconds);
                            item.setValue(format.format(instance1.getTime()));
                            edtValue.setText(format.format(instance1.getTime()));
                        }
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis() - 100L * 365 * 24 * 60 * 60 * 1000)
                    .setMaxMillseconds(System.currentTimeMillis() + 100L * 365 * 24 * 60 * 60 * 1000)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                    .setWheelItemTextSize(12)
                    .build();
            // Shown with the tag all through the support FragmentManager.
            mDialogAll.show(getSupportFragmentManager(), "all");
        } else {
            // The date picker opens at the field's current value when that value parses with the
            // pattern. An empty value or a parse failure leaves it at today.
            SimpleDateFormat format = new SimpleDateFormat(item.getDateFormatter());
            Calendar instance = Calendar.getInstance();
            if (!TextUtils.isEmpty(item.getValue())) {
                try {
                    instance.setTime(format.parse(item.getValue()));
                } catch (Exception ex) {

                }
            }
            DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar instance1 = Calendar.getInstance();
                    instance1.set(Calendar.YEAR, year);
                    instance1.set(Calendar.MONTH, month);
                    instance1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The time fields are set before formatting; with a date-only pattern, only
                    // the picked day appears in the stored text.
                    instance1.set(Calendar.HOUR, 0);
                    instance1.set(Calendar.MINUTE, 0);
                    instance1.set(Calendar.SECOND, 0);
                    instance1.set(Calendar.MILLISECOND, 0);

                    item.setValue(format.format(instance1.getTime()));
                    edtValue.setText(format.format(instance1.getTime()));
                }
            }, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Shows the field's OptionValue as a list and stores the picked option text as the value.
     * Example: OptionValue A,B,C gives three entries, and tapping the second stores B. An empty
     * OptionValue gives one empty entry.
     */
    private void showChooseDialog(EditText edtValue, WorkFieldItemModel item) {
        final String[] items = item.getOptionValue().split(",");
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item.setValue(items[which]);
                        edtValue.setText(items[which]);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Shows mChoosedItem in the detail fragment, so mChoosedItem must be set before this is
     * called.
     */
    private void showDetail() {
        // Server file entries are turned into attachment models with preview URLs and placed ahead
        // of any attachments already on the item.
        if (mChoosedItem.getFileInfoList() != null) {
            List<QsAttachModel> attaches = new ArrayList<>();
            for (WorkTaskAttachModel it : mChoosedItem.getFileInfoList()) {
                QsAttachModel model = new QsAttachModel();
                model.setID(it.getFileId());
                model.setId(it.getFileId());
                model.setFilepath(it.getPath());
                model.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id=" + it.getFileId());
                model.setType(it.getFileType());
                model.setDuration(it.getDuration());
                model.setSuffixName(it.getSuffixName());
                model.setSize(it.getSize());
                // File type 2 also gets a thumbnail preview URL.
                if (it.getFileType() == 2) {
                    model.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + it.getFileId() + "&isThumb=true");
                }
                attaches.add(model);
            }
            if (mChoosedItem.getAttaches() != null)
                attaches.addAll(mChoosedItem.getAttaches());
            mChoosedItem.setAttaches(attaches);
            // fileInfoList is emptied so the same files are not converted again when the item is
            // shown a second time.
            mChoosedItem.setFileInfoList(new ArrayList<>());
        }
        // A new fragment instance replaces the previous one on every call. commitAllowingStateLoss
        // lets this also run from callbacks that arrive after the state has been saved.
        fm = getSupportFragmentManager();
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.act_work_detail_content, TaskDetailFrag.getInstance(mChoosedItem, mWorkId));
        ft.commitAllowingStateLoss();

    }

    /**
     * Any playing media is stopped whenever the screen finishes, whether from the back button, a
     * successful save or any other path.
     */
    @Override
    public void finish() {
        super.finish();
        MediaPlayerUtil.getInstance().stop();
    }
}
