/*
 * Shows the logged-in user's profile and account actions. Name, company and duty come from the
 * stored login token, and the list of switchable platforms is fetched again from the server each
 * time onVisible runs. Tapping a platform asks for confirmation, calls the switch endpoint, stores
 * the returned token under "user" and restarts the app in a fresh task; logout clears that same
 * entry and returns to login. The fragment stays registered with EventBus from onCreate to
 * onDestroy, so a ChangeProjectEvent refreshes the profile text.
 */
package com.lordetor.builder.ui_jst.frag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.PlatformModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.personal.AboutActivity;
import com.lordetor.builder.ui_v4.personal.PInfoActivity;
import com.lordetor.builder.ui_v4.regist.LoginActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_my)
public class MyJstFrag extends BaseFragment {
    @ViewInject(R.id.frag_my_name)
    TextView txtName;
    @ViewInject(R.id.frag_my_company)
    TextView txtCompany;
    @ViewInject(R.id.frag_my_duty)
    TextView txtDuty;
    @ViewInject(R.id.frag_my_info_container)
    LinearLayout container;

    /**
     * Profile fields can be filled only once the injected views exist, which is why showData runs
     * here and not in onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showData();
    }

    /**
     * Registration is tied to the fragment rather than its view, so events arrive for the
     * fragment's whole lifetime, matching the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads the platform list on each call, so the rows follow the server's current answer.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        loadPlatform();
    }

    private void loadPlatform() {
        HashMap<String, Object> params = new HashMap<>();
        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList",
                new TypeToken<ReponseModel<List<PlatformModel>>>() {}.getType());
        caller.call(params, new ApiCallback<List<PlatformModel>>() {
            @Override
            public void onSuccess(List<PlatformModel> list) {
                // Existing rows are cleared before new ones are added, so repeated loads never
                // duplicate entries; a null or empty list leaves the container empty.
                container.removeAllViews();
                if (list != null && list.size() > 0){
                    for (PlatformModel model : list) {
                        inflatePlatform(model);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    private void inflatePlatform(PlatformModel model) {
        // Inflated without a parent, so the row root's own layout attributes are not applied. Each
        // row's listener captures its own model.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_platform_, null);
        ((TextView)root.findViewById(R.id.item_platform_name)).setText(model.getSiteName());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPlatform(model);
            }
        });
        container.addView(root);
    }

    /**
     * Only the positive button leads on to doSwitchPlatform; the negative button just closes the
     * dialog.
     */
    private void switchPlatform(PlatformModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换平台");
        builder.setMessage("是否要切换到"+model.getSiteName()+"？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                doSwitchPlatform(model);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void doSwitchPlatform(PlatformModel model) {
        Map<String, Object> params = new HashMap<>();
        // The request carries the currently stored token under Id, and the answer is a new
        // LoginToken.
        params.put("Id", SpUtil.getInstance().getToken().getToken());
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/AppSwitchPlatform",
                new TypeToken<ReponseModel<LoginToken>>() {}.getType());
        caller.call(params, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken loginToken) {
                // Replaces the stored "user" entry with the new token serialized as JSON; this is
                // the same entry that logout clears.
                SpUtil.getInstance().saveString("user", new Gson().toJson(loginToken));
                ToastUtil.info("切换成功，正在启动...");
                // Relaunch the app from a fresh task after the switch
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms later, giving the toast time to appear. The launch intent
                        // with NEW_TASK and CLEAR_TASK removes all existing activities, so the app
                        // starts over with the new token.
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }, 500);

            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the profile text from the stored token on the main thread whenever a
     * ChangeProjectEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event){
        showData();
    }

    /**
     * Reads the token afresh on each call, so the text reflects whatever was last saved.
     */
    private void showData(){
        LoginToken loginToken = SpUtil.getInstance().getToken();
        txtName.setText(loginToken.getRealName());
        txtCompany.setText(loginToken.getOrganize());
        txtDuty.setText(loginToken.getDuty());
    }

    @Event(R.id.personal_info)
    private void moveToModify(View view){
        startActivity(new Intent(getContext(), PInfoActivity.class));
    }

    /**
     * A confirmed logout empties the saved "user" entry and the KEY_QS_QUESTION_TYPES entry, opens
     * the login screen and finishes the host activity, so back does not return here.
     */
    @Event(R.id.frag_my_btn_logout)
    private void logout(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("是否要退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                SpUtil.getInstance().saveString("user", "");
                SpUtil.getInstance().saveString("KEY_QS_QUESTION_TYPES", "");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Event(R.id.frag_my_about)
    private void about(View view){
        startActivity(new Intent(getContext(), AboutActivity.class));
    }
}
