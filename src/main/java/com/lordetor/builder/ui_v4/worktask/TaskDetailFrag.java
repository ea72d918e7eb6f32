/*
 * Edits one work-task field item in a fragment, pushing every change out as a ChangeDetailEvent on
 * EventBus. The item is rebuilt from JSON in the arguments and shown as a status switch, a value
 * input, plan and actual dates, owner names and attachments. Each edit updates the local mItem
 * copy and posts an event tagged with a WorkFieldItemModel key, so the listener of those events
 * gathers the changes. The value input is a text, number, date or option control, or a picker
 * activity whose result comes back through onActivityResult under request codes 666, 887 or 888.
 * When mWorkId is the all-zero id, dates, owners and date-type values get default values.
 */
package com.lordetor.builder.ui_v4.worktask;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lordetor.builder.R;
import com.lordetor.builder.event.worktask.ChangeDetailEvent;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.model.worktask.ProjectDutyModel;
import com.lordetor.builder.model.worktask.ProjectUserModel;
import com.lordetor.builder.model.worktask.TaskOwnerModel;
import com.lordetor.builder.model.worktask.WorkFieldItemModel;
import com.lordetor.builder.model.worktask.WorkTaskAttachModel;
import com.lordetor.builder.ui_v4.BaseTianbaoFrag;
import com.lordetor.builder.ui_v4.common.chooser.ChooseProjectDutyActivity;
import com.lordetor.builder.ui_v4.common.chooser.ChooseProjectUserActivity;
import com.lordetor.builder.utils.AttachUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.utils.DateUtil;
import com.lordetor.common.view.DotTextWatch;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_task_detail)
public class TaskDetailFrag extends BaseTianbaoFrag {
    @ViewInject(R.id.frag_task_detail_plan_star)
    TextView txtPlanDateStar;
    @ViewInject(R.id.frag_task_detail_actual_star)
    TextView txtActualDateStar;
    @ViewInject(R.id.frag_task_detail_owner_star)
    TextView txtOwnersStar;
    /**
     * Shown only when mItem.isRequired() is true; showData sets its visibility once and it does
     * not change afterwards.
     */
    @ViewInject(R.id.item_work_field_star)
    TextView txtResultStar;

    /**
     * Checked means task status 2; toggling it posts KEY_TaskStatus with the new boolean.
     */
    @ViewInject(R.id.frag_task_detail_status)
    SwitchButton sbStatus;

    @ViewInject(R.id.frag_task_detail_sep)
    View viewSep;
    @ViewInject(R.id.frag_task_detail_result)
    EditText txtResult;
    @ViewInject(R.id.frag_task_detail_plan)
    TextView txtPlanDate;
    @ViewInject(R.id.frag_task_detail_actual)
    TextView txtActualDate;
    @ViewInject(R.id.frag_task_detail_owner)
    TextView txtOwners;
    /**
     * Copy rebuilt from the JSON argument in onCreate, so edits to it never touch the caller's
     * model object; they reach others only through the posted events.
     */
    private WorkFieldItemModel mItem;
    /**
     * Used only for the plan and actual dates, which always show as yyyy-MM-dd; date-type field
     * values use the item's own DateFormatter instead.
     */
    private SimpleDateFormat format;

    private String mWorkId;

    @ViewInject(R.id.record_ll)
    LinearLayout recordLl;
    @ViewInject(R.id.record_et)
    EditText recordEt;
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.record_iv)
    ImageView recordIv;
    @ViewInject(R.id.content_ll)
    LinearLayout contentLl;

    /**
     * The only way the arguments that onCreate reads get set; building the fragment any other way
     * leaves getArguments() null and onCreate fails. The model crosses as a Gson JSON string, so
     * all its fields must be Gson-serializable.
     */
    public static TaskDetailFrag getInstance(WorkFieldItemModel model, String workId) {
        TaskDetailFrag frag = new TaskDetailFrag();
        Bundle arguments = new Bundle();
        arguments.putString("item", new Gson().toJson(model));
        arguments.putString("workId", workId);
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Deserializing gives a new instance each time the fragment is created, including after a
        // restore, so any edits made before that are lost from mItem.
        mItem = new Gson().fromJson(getArguments().getString("item"), WorkFieldItemModel.class);
        mWorkId = getArguments().getString("workId");

        format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    /**
     * Posts the whole current mFiles list, not a delta, under KEY_FileInfoList.
     */
    @Override
    protected void notifyAttaches() {
        EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_FileInfoList, mFiles));
    }

    /**
     * Order matters: the adapter must exist before showData calls
     * mAttachAdapter.notifyDataSetChanged, and showData runs before the listeners are attached so
     * filling in the stored values posts no change events.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAttachAdapter();
        showData();

        // Fires only on later user toggles, because the initial setChecked in showData happened
        // before this listener was set.
        sbStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_TaskStatus, isChecked));
        });

        // Every keystroke posts the full text under KEY_Value, so the receiver always holds the
        // latest value, not a change.
        txtResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_Value, s.toString()));
            }
        });

        // 描述增加的
        recordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // recordEt posts under the same KEY_Value as txtResult; showData makes only one of
                // the two visible, depending on whether the field type is 4.
                EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_Value, s.toString()));
            }
        });

        // Paired with the unregister in onDestroy, not onDestroyView.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Passes the host activity to AttachUtil along with the attachment, its image view and the
     * list it belongs to.
     */
    private void dealAttach(QsAttachModel attachModel, ImageView iv, List<QsAttachModel> datas) {
        AttachUtil.dealAttach(getActivity(), attachModel, iv, datas);
    }

    /**
     * Both the date text and its hint view open the same picker.
     */
    @Event({R.id.frag_task_detail_plan, R.id.frag_task_detail_plan_hint})
    private void choosePlan(View view) {
        Calendar calendar = Calendar.getInstance();
        // Seeds the dialog with the stored plan date, or today when DateUtil reports the date as
        // empty.
        if (!DateUtil.isEmpty(mItem.getPlanCompleteDate()))
            calendar.setTime(mItem.getPlanCompleteDate());
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);

                // Time fields are zeroed so the stored Date is midnight of the picked day; the
                // picker's month is 0-based and goes straight into Calendar.MONTH, which is also
                // 0-based.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                String date = format.format(calendar.getTime());
                txtPlanDate.setText(date);
                mItem.setPlanCompleteDate(calendar.getTime());

                // The same Date goes to the label, to mItem and to the event, so all three agree.
                EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_PlanCompleteDate, calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * Same flow as choosePlan, but for the actual completion date and KEY_ActualCompleteDate.
     */
    @Event({R.id.frag_task_detail_actual, R.id.frag_task_detail_actual_hint})
    private void chooseActual(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!DateUtil.isEmpty(mItem.getActualCompleteDate()))
            calendar.setTime(mItem.getActualCompleteDate());
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);

                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                String date = format.format(calendar.getTime());
                txtActualDate.setText(date);
                mItem.setActualCompleteDate(calendar.getTime());

                EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_ActualCompleteDate, calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    /**
     * This View overload serves the owner row; the EditText overload further down is a different
     * method, picked when the argument is declared as an EditText.
     */
    @Event({R.id.frag_task_detail_owner, R.id.frag_task_detail_item_owner_arrow})
    private void chooseUser(View view) {
        if (mItem == null) return;

        // Opens the multi-select user chooser (false for single choice) seeded with the current
        // owners; the result returns with request code 666.
        ChooseProjectUserActivity.open(this, false, "选择参与人",
                mItem.getUserList(), 666);
    }

    /**
     * Every branch reads a JSON list of ProjectUserModel from the "choosed" extra; cancelled
     * results (not RESULT_OK) are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 666) {//参与者
                List<ProjectUserModel> models = new Gson().fromJson(
                        data.getStringExtra("choosed"), new TypeToken<List<ProjectUserModel>>() {
                        }.getType());
                if (mItem != null) {
                    List<TaskOwnerModel> owners = new ArrayList<>();

                    // Only the id and name are copied into each TaskOwnerModel, so the owner list
                    // is rebuilt from the chooser's selection in its order, replacing the old
                    // list.
                    for (ProjectUserModel user : models) {
                        TaskOwnerModel model = new TaskOwnerModel();
                        model.setUserId(user.getId());
                        model.setUserName(user.getName());
                        // 此处省略了手机号

                        owners.add(model);
                    }

                    // mItem is updated before showOwners, because showOwners reads the names from
                    // mItem.
                    mItem.setUserList(owners);

                    showOwners();

                    EventBus.getDefault().post(new ChangeDetailEvent(WorkFieldItemModel.KEY_UserList, owners));
                }
            } else if (requestCode == 888 || requestCode == 887) {
                // Results of the single-select choosers; only the first chosen entry is used.
                List<ProjectUserModel> models = new Gson().fromJson(
                        data.getStringExtra("choosed"), new TypeToken<List<ProjectUserModel>>() {
                        }.getType());
                // Field type 4 edits through recordEt, others through txtResult. Setting the text
                // fires that box's watchers, which store the value in the item and post KEY_Value,
                // so no explicit event is needed here.
                if (mItem.getFieldType() == 4) {
                    // Source "UserMobile" stores the person's mobile number; any other source
                    // stores the name.
                    if (TextUtils.equals("UserMobile", mItem.getSource())) {
                        recordEt.setText(models.get(0).getMobile());
                    } else {
                        recordEt.setText(models.get(0).getName());
                    }

                } else {
                    if (TextUtils.equals("UserMobile", mItem.getSource())) {
                        txtResult.setText(models.get(0).getMobile());
                    } else {
                        txtResult.setText(models.get(0).getName());
                    }
                }

            }
        }
    }

    /**
     * Joins owner names with commas and drops the trailing one, so a list Ann, Bo shows as
     * "Ann,Bo", and an empty or null list shows as "".
     */
    private void showOwners() {
        StringBuilder content = new StringBuilder();
        if (mItem.getUserList() != null) {
            for (TaskOwnerModel item : mItem.getUserList()) {
                content.append(item.getUserName());
                content.append(",");
            }
        }
        if (content.length() > 0)
            content.deleteCharAt(content.length() - 1);

        /**
         * 如果工作台是新建的，责任人默认填充为当前用户
         */
        if (mItem.getUserList() != null || !mWorkId.equals("00000000-0000-0000-0000-000000000000")) {
            txtOwners.setText(content.toString());
        } else {
            // The default owner is the current user, with its id from TokenUtil key "uid" and its
            // name from the stored token's real name.
            TaskOwnerModel mod = new TaskOwnerModel();
            mod.setUserId(TokenUtil.getKey("uid"));
            mod.setUserName(SpUtil.getInstance().getToken().getRealName());
            List<TaskOwnerModel> list = new ArrayList<>();
            list.add(mod);
            mItem.setUserList(list);
            txtOwners.setText(SpUtil.getInstance().getToken().getRealName());
        }
    }

    /**
     * Fills every view from mItem and then sets up the value input; it must run before the change
     * listeners are attached in onViewCreated.
     */
    private void showData() {
        // Only status 2 counts as checked; every other status shows unchecked.
        sbStatus.setChecked(mItem.getTaskStatus() == 2);
        if (mItem.isRequired())
            txtResultStar.setVisibility(View.VISIBLE);
        else
            txtResultStar.setVisibility(View.GONE);

        // 描述
        nameTv.setText(mItem.getFullName());

        txtResult.setText(mItem.getValue());

        /**
         * 当工作台为新建时，设置当前时间为计划时间和实际完成时间
         */
        if (mWorkId.equals("00000000-0000-0000-0000-000000000000")) {
            // Both dates are overwritten with the current moment, time of day included, whatever
            // the item held; they show only as yyyy-MM-dd.
            mItem.setPlanCompleteDate(new Date(System.currentTimeMillis()));
            mItem.setActualCompleteDate(new Date(System.currentTimeMillis()));
        }

        txtPlanDate.setText(DateUtil.isEmpty(mItem.getPlanCompleteDate()) ? "" :
                format.format(mItem.getPlanCompleteDate()));
        txtActualDate.setText(DateUtil.isEmpty(mItem.getActualCompleteDate()) ? "" :
                format.format(mItem.getActualCompleteDate()));

        showOwners();

        // mFiles (shared with the base class and its adapter) is rebuilt from scratch here, first
        // from the server file list and then from local attaches.
        mFiles.clear();
        List<String> ids = new ArrayList<>();
        if (mItem.getFileInfoList() != null) {
            for (WorkTaskAttachModel item : mItem.getFileInfoList()) {
                QsAttachModel model = new QsAttachModel();
                model.setID(item.getFileId());
                model.setId(item.getFileId());
                model.setFilepath(item.getPath());
                // The file URL is a relative preview-download path built from the file id; type 2
                // files also get a thumbnail URL with isThumb=true.
                model.setFileUrl("/Api/Doc/File/PreviewFileDownload?Id=" + item.getFileId());
                model.setType(item.getFileType());
                model.setDuration(item.getDuration());
                if (item.getFileType() == 2) {
                    model.setThumBnailIdUrl("/Api/Doc/File/PreviewFileDownload?Id=" + item.getFileId() + "&isThumb=true");
                }
                mFiles.add(model);
                ids.add(item.getFileId());
            }
            // Once converted into mFiles, the item's file info list is replaced by an empty one,
            // so mFiles becomes the only holder of those entries on this copy.
            mItem.setFileInfoList(new ArrayList<>());
        }
        if (mItem.getAttaches() != null) {
            for (QsAttachModel item : mItem.getAttaches()) {
                // Local attaches are skipped when either their ID or Id matches a server file id:
                // with server ids [a, b], an attach whose Id is b is dropped and one whose Id is c
                // is kept.
                if (!ids.contains(item.getID()) && !ids.contains(item.getId())) {
                    mFiles.add(item);
                }
            }
        }
        mAttachAdapter.notifyDataSetChanged();


        // Field type 4 hides the normal content row and uses the record row, so recordEt and
        // recordIv become the active controls.
        if (mItem.getFieldType() == 4) {
            contentLl.setVisibility(View.GONE);
            recordLl.setVisibility(View.VISIBLE);
            buildFieldItem(mItem, recordEt);
        } else {
            buildFieldItem(mItem, txtResult);
        }

    }

    /**
     * Sets up one value box from the item's Source and ControlType. A non-empty Source always wins
     * and turns the box into a single-select chooser; otherwise control types 1 to 4 give text,
     * number, date and option input. The final setText shows the stored value, including any
     * default date set here.
     */
    private void buildFieldItem(final WorkFieldItemModel item, final EditText edtValue) {
        // This hint stays only for a non-empty Source or an unknown control type; the branches
        // below replace it for control types 1 to 4.
        edtValue.setHint(retriveHint(item));
        if (TextUtils.isEmpty(item.getSource())) {
            if (item.getControlType() == 1) {
                // 变成了编辑框
                recordIv.setVisibility(View.GONE);
                edtValue.setHint("请输入");
                setEditable(edtValue, true);
                edtValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                // Stores each edit back into the item through fillContent. The onViewCreated
                // watcher is added afterwards on the same box and posts the event.
                edtValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // 滤镜--过滤长度
                        if (item.getCharLength() > 0) {
                            // The length filter is installed from beforeTextChanged, so it is in
                            // place once any change to the box begins; a CharLength of 0 or less
                            // leaves the length unlimited.
                            edtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.getCharLength()) {}});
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
                edtValue.setHint("请输入数字");
                recordIv.setVisibility(View.GONE);
                setEditable(edtValue, true);
                // Passes the item's decimal count when it is positive and -1 otherwise;
                // super.afterTextChanged must run before fillContent so the item stores the text
                // as DotTextWatch leaves it.
                DotTextWatch textWatcher = new DotTextWatch(-1,
                        item.getDecimals() > 0 ? item.getDecimals() : -1) {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        fillContent(edtValue, item);
                    }
                };
                edtValue.addTextChangedListener(textWatcher);
            } else if (item.getControlType() == 3) {
                edtValue.setHint("请选择");
                recordIv.setVisibility(View.VISIBLE);
                // With the all-zero mWorkId and no value yet, the value defaults to now, formatted
                // with the item's DateFormatter, and the setText at the end of this method shows
                // it.
                if (mWorkId.equals("00000000-0000-0000-0000-000000000000") && TextUtils.isEmpty(item.getValue())) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(item.getDateFormatter());
                    item.setValue(simpleDateFormat.format(System.currentTimeMillis()));
                }
                // Non-focusable boxes can't take keyboard input but still get click events, so a
                // tap opens the picker instead.
                setEditable(edtValue, false);
                edtValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseDate(edtValue, item);
                    }
                });
            } else if (item.getControlType() == 4) {
                edtValue.setHint("请选择");
                recordIv.setVisibility(View.VISIBLE);
                setEditable(edtValue, false);
                edtValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChooseDialog(edtValue, item);
                    }
                });
            } else {
                setEditable(edtValue, true);
            }
        } else {
            setEditable(edtValue, false);
            edtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // edtValue is declared as EditText, so this calls the single-select overload
                    // below, not the View handler for the owner row.
                    chooseUser(edtValue);
                }
            });
        }
        edtValue.setText(item.getValue());
    }
    /**
     * Sources "UserMobile" and "UserName" open the user chooser (code 888); any other source opens
     * the duty chooser (code 887). Both run in single-select mode.
     */
    private void chooseUser(final EditText edtValue) {
        if (TextUtils.equals("UserMobile", mItem.getSource())
                || TextUtils.equals("UserName", mItem.getSource())) {//单选
            // The current choice is pre-selected only when the item has a ValueId, pairing that id
            // with the stored Value as its name.
            List<TaskOwnerModel> selected = new ArrayList<>();
            if (!TextUtils.isEmpty(mItem.getValueId())) {
                TaskOwnerModel model = new TaskOwnerModel();
                model.setUserId(mItem.getValueId());
                model.setUserName(mItem.getValue());
                selected.add(model);
            }

            ChooseProjectUserActivity.open(this, true, "选择" + mItem.getFieldName(),
                    selected, 888);
        } else {
            List<ProjectDutyModel> selected = new ArrayList<>();
            if (!TextUtils.isEmpty(mItem.getValueId())) {
                ProjectDutyModel model = new ProjectDutyModel();
                model.setId(mItem.getValueId());
                model.setName(mItem.getValue());
                selected.add(model);
            }

            ChooseProjectDutyActivity.open(this, true, "选择" + mItem.getFieldName(),
                    selected, 887);
        }
    }
    private void setEditable(EditText edtValue, boolean canEdit) {
        edtValue.setFocusable(canEdit);
        edtValue.setFocusableInTouchMode(canEdit);
    }

    /**
     * Copies the box text into the item; it posts no event itself.
     */
    private void fillContent(EditText edtValue, WorkFieldItemModel item) {
        item.setValue(edtValue.getText().toString());
    }

    /**
     * 日期选择框
     *
     * @param edtValue
     * @param item
     */
    private void chooseDate(final EditText edtValue, final WorkFieldItemModel item) {
        // A DateFormatter containing "HH" needs a time, so the wheel picker with year-to-minute
        // columns is used; otherwise the platform date-only dialog is used.
        if (item.getDateFormatter().contains("HH")) {
            final SimpleDateFormat format =
                    new SimpleDateFormat(item.getDateFormatter());
            TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
            builder.setCallBack(new OnDateSetListener() {
                @Override
                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                    Calendar ca = Calendar.getInstance();
                    ca.setTimeInMillis(millseconds);
                    // The picked moment is formatted with the item's DateFormatter, and that same
                    // string goes to both the item and the box.
                    item.setValue(format.format(ca.getTime()));
                    edtValue.setText(format.format(ca.getTime()));
                }
            }).setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("选择")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis() - 100l * 365 * 24 * 60 * 60 * 1000)
                    .setMaxMillseconds(System.currentTimeMillis() + 100l * 365 * 24 * 60 * 60 * 1000)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                    .setType(Type.ALL)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorPrimary))
                    .setWheelItemTextSize(12);
            // The wheel picker always opens at the current time, not at the stored value.
            builder.build().show(getChildFragmentManager(), "all");
        } else {
            final SimpleDateFormat format =
                    new SimpleDateFormat(item.getDateFormatter());
            Calendar calendar = Calendar.getInstance();
            // Seeds the dialog from the stored value; if the value is empty or doesn't parse with
            // DateFormatter, the dialog opens on today.
            if (!TextUtils.isEmpty(item.getValue())) {
                try {
                    calendar.setTime(format.parse(item.getValue()));
                } catch (Exception ee) {

                }
            }
            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DATE, dayOfMonth);
                            // Time is zeroed, so a date-only format such as yyyy-MM-dd stores just
                            // the picked day.
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            item.setValue(format.format(calendar.getTime()));
                            edtValue.setText(format.format(calendar.getTime()));
                        }
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE));
            dialog.show();
        }

    }
    /**
     * OptionValue is a comma-separated list, so "A,B,C" gives three rows and picking row 1 stores
     * and shows "B". Setting the text fires the box's watchers, which report the change.
     */
    private void showChooseDialog(final EditText edtValue, final WorkFieldItemModel item) {
        final String[] items = item.getOptionValue().split(",");
        AlertDialog alert = new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item.setValue(items[which]);
                        edtValue.setText(items[which]);
                    }
                }).create();
        alert.show();
    }
    /**
     * Builds the starting hint for buildFieldItem. A non-empty Source, or field type 3, asks the
     * user to choose; otherwise the hint follows the control type.
     */
    private String retriveHint(WorkFieldItemModel item) {
        if (!TextUtils.isEmpty(item.getSource())) {
            return "请选择";
        } else {
            if (item.getFieldType() == 3) {
                return "请选择";
            }
            if (item.getControlType() == 1) {
                return "请填写文本";
            } else if (item.getControlType() == 2) {
                // With Decimals 2 this gives "最大保留2位小数"; buildFieldItem then replaces it with
                // "请输入数字" for control type 2.
                if (item.getDecimals() > 0)
                    return "最大保留" + item.getDecimals() + "位小数";
                else
                    return "请填写文本";
            } else if (item.getControlType() == 3) {
                return "选择日期";
            } else if (item.getControlType() == 4) {
                return "请选择";
            } else {
                return "请填写";
            }
        }
    }
}
