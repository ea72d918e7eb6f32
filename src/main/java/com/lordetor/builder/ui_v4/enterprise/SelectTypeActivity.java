/*
 * Shows the create, join and joined-projects choices and polls the server every 5 seconds while
 * the user's created project is still being configured. The timer starts in onStart and stops in
 * onStop. Each tick calls queryCreateSuccess and getExamineCount. Poll results go to
 * checkEnterpriseStatus, which sets the isBuild and isSuccess flags that gate the create button.
 * When a project reaches init status 10, it stops polling and offers a dialog. Confirming calls
 * switchToProject, which stores the returned token under "user" and opens MainActivity.
 */
package com.lordetor.builder.ui_v4.enterprise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.ui_v4.project.CreateProjectActivity;
import com.lordetor.builder.ui_v4.project.JoinProjectActivity;
import com.lordetor.builder.ui_v4.project.JoinedProjectListActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_enterprise_selecttype)
public class SelectTypeActivity extends BaseActivity {

    @ViewInject(R.id.act_e_select_create)
    View viewCreate;
    @ViewInject(R.id.act_e_select_ExamineCount)
    TextView txtCount;
    @ViewInject(R.id.act_e_select_join)
    View viewJoin;
    @ViewInject(R.id.act_e_select_joined)
    View viewJoined;

    /**
     * Read from the "isInApp" intent extra; when true the back icon just finishes, when false it
     * asks whether to log out.
     */
    private boolean isInApp;

    /**
     * Set once the server reports at least one created project and never reset, so the create
     * button stops opening the form directly.
     */
    private boolean isBuild = false;
    /**
     * Set when a project reaches init status 10; once true, initTimer returns without scheduling,
     * so polling cannot resume.
     */
    private boolean isSuccess = false;
    /**
     * Set when the user declines the success dialog; with isBuild true it lets the create button
     * open CreateProjectActivity again.
     */
    private boolean isCanceled = false;

    /**
     * A missing extra reads as false, the same as passing false here.
     */
    public static void open(Activity activity, boolean isInApp){
        Intent intent = new Intent(activity, SelectTypeActivity.class);
        intent.putExtra("isInApp", isInApp);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isInApp = getIntent().getBooleanExtra("isInApp", false);

        viewCreate.setEnabled(true);

        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left action bar icon reacts; any other view id routed to this listener
                // is ignored.
                if(v.getId() == R.id.view_actionbar_left){
                    if(isInApp)
                        finish();
                    else
                        logout();
                }
            }
        });
        setTitle("选择");
    }

    private void logout(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(SelectTypeActivity.this);
        dialog.setTitle("退出系统");
        dialog.setMessage("是否退出系统？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the stored user and question types before opening LoginActivity means
                // the next start has no saved login; finishing keeps back from returning here.
                SpUtil.getInstance().saveString("user", "");
                SpUtil.getInstance().saveString("KEY_QS_QUESTION_TYPES", "");
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                SelectTypeActivity.this.finish();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts empty params and puts the returned count inside blue HTML markup, for example 3
     * becomes a blue "3" in the waiting-for-review sentence.
     */
    private void getExamineCount(){
        Map<String, Object> params = new HashMap<>();

        Type type = new TypeToken<ReponseModel<Integer>>(){}.getType();
        BuildApiCaller buildApiCaller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/ExamineCount", type);
        buildApiCaller.call(params, new ApiCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                txtCount.setText(Html.fromHtml("您有<font color = \"#409eff\">"+data+"</font>个项目已申请加入，正在等待管理员审核"));
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Posts empty params; the returned project list goes to checkEnterpriseStatus, and failures
     * use the default ApiCallback handling.
     */
    private void queryCreateSuccess(){
        Map<String, Object> params = new HashMap<>();

        Type type = new TypeToken<ReponseModel<List<ProjectItemModel>>>(){}.getType();
        BuildApiCaller buildApiCaller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/IsCreateSuccess", type);
        buildApiCaller.call(params, new ApiCallback<List<ProjectItemModel>>() {
            @Override
            public void onSuccess(List<ProjectItemModel> data) {
                checkEnterpriseStatus(data);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * A non-empty list marks isBuild, and the first project with init status 10 is picked; for
     * statuses [5, 10, 10] the second item is chosen and the loop stops. A null or empty list only
     * re-enables the create button.
     */
    private void checkEnterpriseStatus(List<ProjectItemModel> enterprises){
        if(enterprises != null && enterprises.size() != 0) {
            isBuild = true;
            ProjectItemModel successEnterprise = null;
            for (ProjectItemModel enterprise : enterprises) {
                // init status 10: the project's configuration has been generated
                if (enterprise.getInitStatus() == 10) {
                    successEnterprise = enterprise;
                    isSuccess = true;
                    // Polling stops before the dialog appears so no further ticks are scheduled
                    // while the user decides.
                    stopTimer();

                    break;
                }
            }

            if(successEnterprise != null){
                showSuccessDialog(enterprises, successEnterprise);
            }
        }else{
            viewCreate.setEnabled(true);
        }
    }

    /**
     * Sends the chosen project's id as TargetId with Type "1". On success the returned LoginToken
     * JSON replaces the stored "user" entry before MainActivity opens. Both outcomes call
     * dismissPgDialog.
     */
    private void switchToProject(List<ProjectItemModel> enterprises, ProjectItemModel enterprise){
        Map<String, Object> params = new HashMap<>();
        params.put("TargetId", enterprise.getId());
        params.put("Type", "1");

        Type type = new TypeToken<ReponseModel<LoginToken>>(){}.getType();
        BuildApiCaller buildApiCaller = new BuildApiCaller("/Api/BaseInfo/ProjectInfoMobile/SetAppCurrentProjectOrEnterprise", type);
        buildApiCaller.call(params, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                dismissPgDialog();
                SpUtil.getInstance().saveString("user", new Gson().toJson(data));
                moveToMain(enterprises);
            }

            @Override
            public void onFailure(String message) {
                dismissPgDialog();
                super.onFailure(message);
            }
        });
    }

    private void showSuccessDialog(List<ProjectItemModel> enterprises, ProjectItemModel enterprise){
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_common, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(SelectTypeActivity.this).setView(view).show();
        // Touching outside cannot close the dialog, so the user must pick cancel or confirm.
        alertDialog.setCanceledOnTouchOutside(false);

        TextView dlgContent = (TextView) view.findViewById(R.id.dlg_content);
        Button dlgCancel = view.findViewById(R.id.dlg_cancel);
        Button dlgConfirm = view.findViewById(R.id.dlg_confirm);

        dlgContent.setText("您创建的项目："+enterprise.getName()+"项目已经配置成功，是否前往该项目首页？");

        dlgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanceled = true;

                // isSuccess is already true here, so initTimer returns at once and polling stays
                // stopped; the call only matters if the flags change.
                initTimer();

                alertDialog.dismiss();
            }
        });

        dlgConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                switchToProject(enterprises, enterprise);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task, and
     * finishing drops this screen as well.
     */
    private void moveToMain(List<ProjectItemModel> enterprises){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Event(R.id.act_e_select_join)
    private void join(View view){
        startActivity(new Intent(getApplicationContext(), JoinProjectActivity.class));
    }

    @Event(R.id.act_e_select_joined)
    private void joined(View view){
        startActivity(new Intent(getApplicationContext(), JoinedProjectListActivity.class));
    }

    @Event(R.id.act_e_select_create)
    private void create(View view){
        // If no project was created yet the form opens. If one exists, the form opens only after
        // the success dialog was declined; otherwise a wait-for-configuration toast is shown.
        if(isBuild){
            if(isCanceled) {
                startActivity(new Intent(getApplicationContext(), CreateProjectActivity.class));
            }else{
                ToastUtil.info("系统正在生成配置，请稍等");
            }
        }else{
            startActivity(new Intent(getApplicationContext(), CreateProjectActivity.class));
        }
    }

    /**
     * Non-null only while polling; initTimer and stopTimer share it.
     */
    private Timer timer;

    /**
     * The null check keeps a single timer. Delay 0 makes the first poll run immediately, then
     * every 5000 ms on the Timer's own background thread.
     */
    private void initTimer(){
        if(isSuccess){
            return;
        }

        if(timer == null){
            timer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    queryCreateSuccess();
                    getExamineCount();
                }
            };
            timer.schedule(task, 0, 5000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Polling restarts each time the screen becomes visible, and onStop cancels it, so nothing
        // polls while the screen is hidden.
        initTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

        stopTimer();
    }

    private void stopTimer(){
        if(timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so clearing the field lets initTimer
            // build a new one.
            timer = null;
        }
    }
}
