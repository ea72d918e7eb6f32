/*
 * Shows the signed-in user's name, company and duty from the stored login token, and redraws them
 * when a ChangeProjectEvent arrives. Each time it becomes visible it fetches the list of
 * switchable platforms from the server and adds one tappable row per platform. Confirming a switch
 * calls the server, stores the returned token under "user", and restarts the app from its launch
 * activity 500 ms later. Logout clears stored entries and goes to the login screen. The fragment
 * is registered with EventBus from onCreate until onDestroy.
 */
package com.lordetor.builder.ui_jzt.frag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

import java.lang.reflect.Type;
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
public class MyJztFrag extends BaseFragment {
    @ViewInject(R.id.frag_my_name)
    TextView txtName;
    @ViewInject(R.id.frag_my_company)
    TextView txtCompany;
    @ViewInject(R.id.frag_my_duty)
    TextView txtDuty;
    @ViewInject(R.id.frag_my_info_container)
    LinearLayout container;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the injected views exist, so the text views can be filled.
        showData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than on visibility, so profile changes are picked up even
        // while this tab is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refetches the platform list every time the tab becomes visible.
        loadPlatform();
    }

    private void loadPlatform() {
        Map<String, Object> map = new HashMap<>();
        Type type = new TypeToken<ReponseModel<List<PlatformModel>>>() {
        }.getType();
        new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList", type).call(map, new ApiCallback<List<PlatformModel>>() {
            @Override
            public void onSuccess(List<PlatformModel> data) {
                // Clears old rows before adding new ones so repeated visits do not pile up
                // duplicates. A null or empty list leaves the container empty.
                container.removeAllViews();
                if (data != null && data.size() > 0) {
                    for (PlatformModel item : data) {
                        inflatePlatform(item);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private void inflatePlatform(final PlatformModel platform) {
        // Each row captures its own platform, so tapping it asks to switch to that platform.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_platform_, null);
        TextView txtName = (TextView) view.findViewById(R.id.item_platform_name);
        txtName.setText(platform.getSiteName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlatform(platform);
            }
        });
        container.addView(view);
    }

    private void switchPlatform(final PlatformModel platform) {
        // Nothing is sent until the user confirms; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换平台");
        builder.setMessage("是否要切换到" + platform.getSiteName() +"？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doSwitchPlatform(platform);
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

    private void doSwitchPlatform(PlatformModel data) {
        Map<String, Object> map = new HashMap<>();
        // The request body holds the stored login token string under Id.
        map.put("Id", SpUtil.getInstance().getToken().getToken());
        Type type = new TypeToken<ReponseModel<LoginToken>>() {
        }.getType();
        new BuildApiCaller("/Api/Auth/Account/AppSwitchPlatform", type).call(map, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                // Overwrites the "user" entry with the returned token as JSON before restarting.
                SpUtil.getInstance().saveString("user", new Gson().toJson(data));
                ToastUtil.info("切换成功，正在启动...");
                // After 500 ms the package's launch intent is started with NEW_TASK and
                // CLEAR_TASK, which removes the current task's activities so the app starts over
                // from its launcher screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }, 500);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {
        showData();
    }

    private void showData() {
        // Reads the token anew on each call, so it shows whatever was saved most recently.
        LoginToken token = SpUtil.getInstance().getToken();
        txtName.setText(token.getRealName());
        txtCompany.setText(token.getOrganize());
        txtDuty.setText(token.getDuty());
    }

    @Event(R.id.frag_my_person)
    private void moveToModify(View view) {
        Intent intent = new Intent(getContext(), PInfoActivity.class);
        startActivity(intent);
    }

    @Event(R.id.frag_my_logout)
    private void logout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("是否要退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both entries are cleared before the login screen opens, and the host activity is
                // finished so back does not return to the tabs.
                SpUtil.getInstance().saveString("user", "");
                SpUtil.getInstance().saveString("KEY_QS_QUESTION_TYPES", "");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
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
    @Event(R.id.frag_my_about)
    private void about(View view){
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

}
