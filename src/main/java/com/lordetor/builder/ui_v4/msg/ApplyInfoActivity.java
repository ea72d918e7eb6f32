/*
 * Shows one user's application to join a project team and lets users who hold the review
 * permission approve or refuse it. Startup is a chain of calls. The menu tree decides canReview,
 * and the application id then comes from the intent, a locally stored message or a message detail
 * request. getInfo loads the application and then the permission groups, departments and duties.
 * Those lists go to ApplyChooseActivity, and its results return through onActivityResult to update
 * the selections. Approving sends the chosen department, duty, job text and flagged groups, and
 * both approving and refusing reload the application afterwards.
 */
package com.lordetor.builder.ui_v4.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.MsgV2ItemModel;
import com.lordetor.builder.event.sererdata.MsgDataEvent;
import com.lordetor.builder.model.ApplyInfoModel;
import com.lordetor.builder.model.ChooseModel;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.menu.MenuModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_apply_info)
public class ApplyInfoActivity extends BaseActivity {

    @ViewInject(R.id.department_tv)
    TextView departmentTv;
    @ViewInject(R.id.name_tv)
    TextView nameTv;
    @ViewInject(R.id.job_et)
    EditText jobEt;
    @ViewInject(R.id.mobile_tv)
    TextView mobileTv;
    @ViewInject(R.id.mode_tv)
    TextView modeTv;
    @ViewInject(R.id.reason_tv)
    TextView reasonTv;
    @ViewInject(R.id.status_tv)
    TextView statusTv;
    @ViewInject(R.id.user_group_fl)
    FlexboxLayout userGroupFl;
    @ViewInject(R.id.status_ll)
    LinearLayout statusLl;
    @ViewInject(R.id.info_ll)
    LinearLayout infoLl;

    private List<String> jobs = new ArrayList<>();
    /**
     * Labels indexed by the application's status code from getInfo: index 0 has no label, and 1, 2
     * and 3 read as pending review, approved and refused.
     */
    private String[] status = new String[]{"", "待审核", "已同意", "已拒绝"};

    /**
     * id comes from the intent and, when set, skips the message lookup. DepartId and DutyId hold
     * the current selections used by agreeBtn. SourceId remembers the last loaded application so
     * refusing or approving can reload it.
     */
    private String msgId, id, DepartId, DutyId, SourceId;
    private ApplyInfoModel applyInfo;
    private MsgV2ItemModel msgItem;

    /**
     * Written only by the menu callback in getMenus, which runs before any getInfo call, so the
     * visibility check in getInfo sees its final value.
     */
    private boolean canReview;
    /**
     * Department list from getDepart, handed to the chooser as JSON; its flag marks the selected
     * department.
     */
    private List<ChooseModel> mDepartList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAsBack();
        setTitle("申请人审核");
        // msgId identifies the message that opened this screen; it is used only when no id extra
        // is given.
        msgId = getIntent().getStringExtra("msgId");
        id = getIntent().getStringExtra("id");

        // The menu permissions are loaded first because canReview must be known before getInfo
        // decides whether the review controls are shown.
        getMenus();
    }

    private void getMenus() {
        Map<String, Object> params = new HashMap<>();
        params.put("Type", 1);
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/MenuInfo/GetAppMenuTreeByUserInfo", new TypeToken<ReponseModel<List<MenuModel>>>() {
        }.getType());
        caller1.call(params, new ApiCallback<List<MenuModel>>() {

            @Override
            public void onSuccess(List<MenuModel> data) {
                // canReview becomes true only when the Builder_PrjTeam menu carries the
                // Builder_PrjTeam_UserApply_Check permission. On an empty list or a failed call it
                // stays false and the screen is read-only.
                if (data != null && data.size() > 0) {
                    for (MenuModel menu : data) {
                        if (menu.getCode().equals("Builder_PrjTeam")) {
                            if (menu.getPermissions() != null && menu.getPermissions().size() > 0) {
                                for (MenuModel menu1 : menu.getPermissions()) {
                                    if (menu1.getCode().equals("Builder_PrjTeam_UserApply_Check")) {
                                        //审核权限
                                        canReview = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // An application id from the intent is used directly. Otherwise the message is
                // looked up in the local database by MessageId, and its SourceId serves as the
                // application id.
                if (!TextUtils.isEmpty(id)) {
                    getInfo(id);
                } else {
                    DbManager db = JztApplication.getApplication().getDB();
                    if (db != null) {
                        try {
                            // A query exception is swallowed, which leaves msgItem null, so
                            // getDetail fetches the message from the server instead.
                            msgItem = db.selector(MsgV2ItemModel.class).where("MessageId", "=", msgId).findFirst();
                        } catch (Exception ex) {

                        }
                    }
                    if (msgItem == null) {
                        getDetail();
                    } else {
                        getInfo(msgItem.getSourceId());
                        // An unread message is marked read alongside loading the application, not
                        // before it.
                        if (!msgItem.isLook()) {
                            load();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * mList holds every permission group, and a true flag means the group is assigned to the
     * applicant. cbs collects the tag views that showUser builds.
     */
    private List<ChooseModel> mList = new ArrayList<>();
    private List<TextView> cbs = new ArrayList<>();

    /**
     * Replaces mList with the server's groups, adds a flag to the group named 项目普通用户 as the
     * default, then redraws the tags. getInfo calls this on every load, so earlier local changes
     * to the groups are dropped.
     */
    private void getUserData() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", 20);
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/Permission/GetGroupList", new TypeToken<ReponseModel<List<ChooseModel>>>() {
        }.getType());
        caller1.call(params, new ApiCallback<List<ChooseModel>>() {

            @Override
            public void onSuccess(List<ChooseModel> data) {
                //默认项目普通用户
                for (ChooseModel module : data) {
                    if (module.getName().equals("项目普通用户")) {
                        module.setFlag(true);
                    }
                }
                mList.clear();
                mList.addAll(data);
                showUser();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * Rebuilds the tag row from scratch, with one tag per flagged group in list order. Tapping a
     * tag unflags every group with that name and rebuilds the row. The 项目普通用户 group is the
     * exception: tapping it only shows a toast, so it cannot be removed.
     */
    private void showUser() {
        if (userGroupFl != null) {
            userGroupFl.removeAllViews();
            cbs.clear();
        }
        for (ChooseModel user : mList) {
            if (user.isFlag()) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tag, null);
                TextView cb = (TextView) view.findViewById(R.id.name_tv);
                cb.setText(user.getName());
                cb.setTag(user.getName());
                cbs.add(cb);
                view.findViewById(R.id.uses_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb.getText().toString().equals("项目普通用户")) {
                            ToastUtil.info("项目普通用户为基本权限组");
                        } else {
                            for (ChooseModel module : mList) {
                                if (module.getName().equals(cb.getText().toString())) {
                                    module.setFlag(false);
                                }
                            }
                            showUser();
                        }
                    }
                });
                // Margins of 20 px to the left and top space the tags inside the wrapping flexbox.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 20;
                layoutParams.topMargin = 20;
                view.setLayoutParams(layoutParams);
                userGroupFl.addView(view);
            }
        }
    }

    /**
     * Marks the message read on the server. Only after that succeeds is the local row updated and
     * a MsgDataEvent posted, so listeners never see a read state the server lacks. msgItem must be
     * non-null, which both callers ensure.
     */
    private void load() {
        Map<String, Object> params = new HashMap<>();
        params.put("MessageReceiverId", msgItem.getMessageReceiverId());
        params.put("Type", msgItem.getType());
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/MessageMobile/SetMessageLooked", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller1.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onSuccess(EmptyModel data) {
                msgItem.setLook(true);
                DbUtil.update(msgItem);
                EventBus.getDefault().post(new MsgDataEvent());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * Used when the message is not in the local database: fetches it by msgId, marks it read if
     * needed, then loads its application.
     */
    private void getDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", msgId);
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/MessageMobile/GetMyMessageDeatiled", new TypeToken<ReponseModel<MsgV2ItemModel>>() {
        }.getType());
        caller1.call(params, new ApiCallback<MsgV2ItemModel>() {

            @Override
            public void onSuccess(MsgV2ItemModel data) {
                msgItem = data;
                if (!msgItem.isLook()) {
                    load();
                }
                getInfo(data.getSourceId());
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * Loads the application by id for the project key gpid and fills the read-only fields. The
     * loading dialog opened here is closed by getDepart's callbacks, or here on failure, so it
     * stays up until the department list arrives.
     */
    private void getInfo(String id) {
        showPgDialog("正在加载...");
        SourceId = id;
        Map<String, Object> params = new HashMap<>();
        params.put("ApplyId", id);
        params.put("PrjId", TokenUtil.getKey("gpid"));
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/UserApply/GetUserApplyInfo", new TypeToken<ReponseModel<ApplyInfoModel>>() {
        }.getType());
        caller1.call(params, new ApiCallback<ApplyInfoModel>() {

            @Override
            public void onSuccess(ApplyInfoModel data) {
                applyInfo = data;
                nameTv.setText(data.getSUserName());
                mobileTv.setText(data.getMobile());
                modeTv.setText(data.getApplyTypeName());
                reasonTv.setText(TextUtils.isEmpty(data.getApplyReason()) ? "无" : data.getApplyReason());

                // The status code indexes the labels, so it must lie in 0 to 3. Status 2 gets the
                // primary colour, 3 gets work_status_3, and 1 keeps the layout's colour.
                statusTv.setText(status[data.getStatus()]);
                if (data.getStatus() == 2) {
                    statusTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else if (data.getStatus() == 3) {
                    statusTv.setTextColor(getResources().getColor(R.color.work_status_3));
                }

                // The two expressions are equivalent. The review controls and the editable block
                // appear only at status 1 with canReview true; for example, status 2 with
                // canReview true hides both.
                statusLl.setVisibility(data.getStatus() == 1 && canReview ? View.VISIBLE : View.GONE);
                infoLl.setVisibility(data.getStatus() != 1 || !canReview ? View.GONE : View.VISIBLE);

                // These three requests run in parallel and each refills its own list; only
                // getDepart closes the dialog.
                getUserData();
                getDepart();
                getDuty();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the departments for project key pid. If the application's DepartId differs from the
     * constant also sent as ParentId, the matching entry is flagged, DepartId is set and its tree
     * name is shown. Without a match, DepartId keeps its previous value.
     */
    private void getDepart() {
        Map<String, Object> params = new HashMap<>();
        params.put("ProjectId", TokenUtil.getKey("pid"));
        params.put("ParentId", "00000000-0000-0000-0000-000000000000");
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/ProjectTeamsInfo/GetDepartListByProjectId", new TypeToken<ReponseModel<List<ChooseModel>>>() {
        }.getType());
        caller1.call(params, new ApiCallback<List<ChooseModel>>() {

            @Override
            public void onSuccess(List<ChooseModel> data) {
                if (!applyInfo.getDepartId().equals("00000000-0000-0000-0000-000000000000")) {
                    for (ChooseModel choose : data) {
                        if (choose.getId().equals(applyInfo.getDepartId())) {
                            choose.setFlag(true);
                            DepartId = applyInfo.getDepartId();
                            departmentTv.setText(choose.getTreeName());
                            break;
                        }
                    }
                }
                mDepartList.clear();
                mDepartList.addAll(data);
                dialog.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Duty list from getDuty, offered in the chooser; unlike the departments, nothing here is
     * preselected from the application.
     */
    private List<ChooseModel> mDutyList = new ArrayList<>();

    private void getDuty() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", TokenUtil.getKey("pid"));
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/ProjectTeamsInfo/GetDutyListByProjectId", new TypeToken<ReponseModel<List<ChooseModel>>>() {
        }.getType());
        caller1.call(params, new ApiCallback<List<ChooseModel>>() {

            @Override
            public void onSuccess(List<ChooseModel> data) {
                mDutyList.clear();
                mDutyList.addAll(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
            }
        });
    }

    /**
     * The three chooser launches share ApplyChooseActivity. Tags 0, 1 and 2 select department,
     * duty or group mode. Request codes 10001, 10002 and 10003 route the result in
     * onActivityResult. The current list travels as JSON.
     */
    @Event(R.id.duty_btn)
    private void chooseDuty(View v) {
        Intent intent = new Intent(this, ApplyChooseActivity.class);
        intent.putExtra("tag", 1);
        intent.putExtra("list", new Gson().toJson(mDutyList));
        startActivityForResult(intent, 10002);
    }

    @Event(R.id.department_btn)
    private void department(View v) {
        Intent intent = new Intent(this, ApplyChooseActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("list", new Gson().toJson(mDepartList));
        startActivityForResult(intent, 10001);
    }

    @Event(R.id.user_group_ll)
    private void userGroup(View v) {
        Intent intent = new Intent(this, ApplyChooseActivity.class);
        intent.putExtra("tag", 2);
        intent.putExtra("list", new Gson().toJson(mList));
        startActivityForResult(intent, 10003);
    }

    /**
     * Refuses the application by its id. On success it reloads through getInfo, so the status and
     * the review controls follow the server's new state.
     */
    @Event(R.id.refuse_btn)
    private void refuseBtn(View v) {
        showPgDialog("正在提交中...");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", applyInfo.getId());
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/UserApply/Refusal", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller1.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onSuccess(EmptyModel data) {
                dialog.dismiss();
                getInfo(SourceId);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dialog.dismiss();
            }
        });
    }

    @Event(R.id.agree_btn)
    private void agreeBtn(View v) {
        // Both checks run before any request: a department must be chosen and the job text must be
        // non-empty, and a missing one shows a toast and returns.
        if (TextUtils.isEmpty(DepartId)) {
            ToastUtil.info("请选择员工部门");
            return;
        }
        if (TextUtils.isEmpty(jobEt.getText().toString())) {
            ToastUtil.info("请选择或填写员工岗位");
            return;
        }
        // Only flagged groups are sent, each reduced to its group id, Type and ManageType.
        List<UserModel> userGroups = new ArrayList<>();
        for (ChooseModel choose : mList) {
            if (choose.isFlag()) {
                UserModel model = new UserModel();
                model.GroupId = choose.getId();
                model.Type = choose.getType();
                model.ManageType = choose.getManageType();
                userGroups.add(model);
            }
        }
        showPgDialog("正在提交中...");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", applyInfo.getId());
        params.put("SUserId", applyInfo.getSUserId());
        params.put("SUserName", applyInfo.getSUserName());
        params.put("DepartId", DepartId);
        // A job typed by hand leaves DutyId empty, so -1 is sent with the typed text as DutyName.
        // Picking a duty sets both. Editing the text after a pick sends the picked DutyId with the
        // edited name.
        params.put("DutyId", TextUtils.isEmpty(DutyId) ? -1 : DutyId);
        params.put("DutyName", jobEt.getText().toString());
        params.put("Mobile", applyInfo.getMobile());
        params.put("UserGroups", userGroups);
        params.put("EnterpriseName", applyInfo.getEnterpriseName());
        BuildApiCaller caller1 = new BuildApiCaller("/Api/BaseInfo/UserApply/Pass", new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType());
        caller1.call(params, new ApiCallback<EmptyModel>() {

            @Override
            public void onSuccess(EmptyModel data) {
                dialog.dismiss();
                // As with refusal, success reloads the same application through SourceId.
                getInfo(SourceId);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves every selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // Department and duty results return the picked entry as a Serializable bean.
                    // The flags are then recomputed so that only that entry stays flagged for the
                    // next chooser launch.
                    ChooseModel depart = (ChooseModel) data.getSerializableExtra("bean");
                    departmentTv.setText(depart.getTreeName());
                    DepartId = depart.getId();
                    for (ChooseModel dep : mDepartList) {
                        dep.setFlag(dep.getId().equals(DepartId));
                    }
                    break;
                case 10002:
                    ChooseModel item = (ChooseModel) data.getSerializableExtra("bean");
                    jobEt.setText(item.getName());
                    DutyId = item.getId();
                    for (ChooseModel duty : mDutyList) {
                        duty.setFlag(duty.getId().equals(DutyId));
                    }
                    break;
                case 10003:
                    // The group chooser returns the whole list as JSON, which replaces mList,
                    // flags included, before the tags are redrawn.
                    mList.clear();
                    mList.addAll(new Gson().fromJson(data.getStringExtra("list"), new TypeToken<List<ChooseModel>>() {
                    }.getType()));
                    showUser();
                    break;

            }
        }
    }

    /**
     * One entry of the UserGroups request parameter, built in agreeBtn from each flagged group.
     */
    private class UserModel {
        String GroupId;
        int Type, ManageType;
    }
}
