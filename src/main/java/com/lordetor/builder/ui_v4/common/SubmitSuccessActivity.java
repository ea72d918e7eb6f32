/*
 * Shows the result screen after an enterprise request, with text chosen by the "type" extra. For
 * type 1, a Timer polls the IsCreateSuccess endpoint every five seconds while the screen is
 * started. The first returned item with init status 10 stops polling and opens a dialog.
 * Confirming saves status 10 into the stored login token and returns to MainActivity. Types 2 and
 * 3 only show text and never poll.
 */
package com.lordetor.builder.ui_v4.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.enterprise.EnterpriseItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.MainActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_submit_success)
public class SubmitSuccessActivity extends BaseActivity {

    @ViewInject(R.id.act_success_title)
    TextView txtTitle;
    @ViewInject(R.id.act_success_content)
    TextView txtContent;

    /**
     * Defaults to 1 when the extra is missing. Any value other than 1, 2 or 3 leaves the layout's
     * own texts in place.
     */
    private int type;//1新建，2加入，3找回企业

    private Timer timer;
    /**
     * Once set, it is never cleared. From then on initTimer returns at once, so neither onStart
     * nor the dialog's cancel button restarts polling.
     */
    private boolean isSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type",1);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The action bar is hidden; the layout's act_login_back view handles going back.
        getSupportActionBar().hide();

        if (type == 1){
            txtTitle.setText("创建成功");
            txtContent.setText("系统正在生成配置，请稍等");
        }
        if (type == 2) {
            txtTitle.setText("提交成功");
            txtContent.setText("您加入该项目的申请已经提交，请耐心等待短信通知");
        }
        if (type == 3) {
            txtTitle.setText("提交成功");
            txtContent.setText("您找回企业的申请已经提交，请耐心等待短信通知");
        }
    }


    @Event(R.id.act_login_back)
    private void back(View view) {
        finish();
    }

    private void queryCreateSuccess(){
        HashMap<String,Object> map = new HashMap<>();
        // Sends an empty parameter map. A failure only gets the default callback handling, and the
        // next timer tick queries again.
        new BuildApiCaller<ReponseModel<List<EnterpriseItemModel>>>("/Api/BaseInfo/EnterpriseInfo/IsCreateSuccess",new TypeToken< ReponseModel<List<EnterpriseItemModel>>>(){}.getType()).call(map, new ApiCallback<List<EnterpriseItemModel>>() {
            @Override
            public void onSuccess(List<EnterpriseItemModel> model) {
                checkEnterpriseStatus(model);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Acts on the first item in list order whose init status is 10 and ignores the rest. An empty
     * list, or one with no such item, changes nothing, so polling continues.
     */
    private void checkEnterpriseStatus(List<EnterpriseItemModel> models){
        for (EnterpriseItemModel model : models){
            if (model.getInitStatus() == 10){
                isSuccess=true;
                stopTimer();
                showSuccessDialog(model);
                break;
            }
        }
    }

    private void showSuccessDialog(EnterpriseItemModel model) {
        View dlg = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_common, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dlg)
                .show();
        // Touching outside does not close the dialog, so the user has to pick one of its two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        TextView txtContent = dlg.findViewById(R.id.dlg_content);
        Button btnCancel = dlg.findViewById(R.id.dlg_cancel);
        Button btnConfirm = dlg.findViewById(R.id.dlg_confirm);

        txtContent.setText("您创建的企业："+model.getName()+"企业已经配置成功，是否前往该企业首页？");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimer();
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores init status 10 in the saved login token as JSON under "user".
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity
                // before it is shown.
                LoginToken token = SpUtil.getInstance().getToken();
                token.setInitStatus(10);
                SpUtil.getInstance().saveString("user",new Gson().toJson(token));
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Runs queryCreateSuccess at once and then every 5000 ms on the Timer's own thread. A non-null
     * timer means polling is already running, so repeated calls do not stack timers.
     */
    private void initTimer(){
        if (isSuccess)
            return;
        if (timer==null){
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    queryCreateSuccess();
                }
            };
            timer.schedule(task,0,5000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Polling starts only for new enterprises, and it restarts each time the screen becomes
        // visible again.
        if (type == 1)
            initTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to let
     * initTimer create a new one.
     */
    private void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
