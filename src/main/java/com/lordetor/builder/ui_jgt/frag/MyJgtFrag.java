/*
 * Shows the logged-in user's name, organization and duty from the stored login token, plus a list
 * of platforms the user can switch to and entry points to profile editing, the about page and
 * logout. The platform list is reloaded from the server each time the fragment becomes visible.
 * Picking a platform and confirming requests a new token, stores it as the saved user, and
 * relaunches the app in a cleared task. The fragment stays registered with EventBus from onCreate
 * to onDestroy, so a ChangeProjectEvent refreshes the profile fields.
 */
package com.lordetor.builder.ui_jgt.frag;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
public class MyJgtFrag extends BaseFragment {

    /**
     * Holds the platform rows added by loadPlatform and is also the click target that opens
     * profile editing.
     */
    @ViewInject(R.id.frag_my_info_container)
    LinearLayout container;

    @ViewInject(R.id.frag_my_name)
    TextView txtName;
    @ViewInject(R.id.frag_my_company)
    TextView txtCompany;
    @ViewInject(R.id.frag_my_duty)
    TextView txtDuty;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are filled once the injected views exist.
        showData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads on every visibility change, so the list follows the server each time the tab is
     * shown.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        loadPlatform();
    }

    /**
     * Sends an empty parameter map. On success the container is cleared before rows are added, so
     * repeated loads do not duplicate rows, and a null or empty list leaves it empty. On failure
     * the existing rows stay.
     */
    private void loadPlatform() {
        Map<String, Object> params = new HashMap<>();

        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList",
                new TypeToken<ReponseModel<List<PlatformModel>>>() {
                }.getType());
        caller.call(params, new ApiCallback<List<PlatformModel>>() {
            @Override
            public void onSuccess(List<PlatformModel> data) {
                container.removeAllViews();
                if (data != null && data.size() > 0) {

                    for (PlatformModel item : data) {
                        inflatePlatform(item);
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
     * Inflates one row showing the site name; tapping it asks for confirmation. Rows appear in the
     * order the server returns them.
     */
    private void inflatePlatform(final PlatformModel data) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_platform_, null);

        TextView txtName = root.findViewById(R.id.item_platform_name);
        txtName.setText(data.getSiteName());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlatform(data);
            }
        });

        container.addView(root);
    }

    /**
     * Confirming calls doSwitchPlatform with the chosen platform; cancelling only dismisses.
     */
    private void switchPlatform(final PlatformModel data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换平台");
        builder.setMessage("是否要切换到" + data.getSiteName() + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doSwitchPlatform(data);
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
        Map<String, Object> params = new HashMap<>();
        // The request carries the currently stored token string under "Id".
        params.put("Id", SpUtil.getInstance().getToken().getToken());
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/AppSwitchPlatform",
                new TypeToken<ReponseModel<LoginToken>>() {
                }.getType());
        caller.call(params, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                // Overwrites the stored "user" entry, the same key logout clears, with the
                // returned token serialized as JSON.
                SpUtil.getInstance().saveString("user", new Gson().toJson(data));
                ToastUtil.info("切换成功，正在启动...");

                // Relaunch the app in a fresh task so the new platform's token takes effect
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms after the toast. NEW_TASK together with CLEAR_TASK removes
                        // every activity in the task before the launcher activity starts, so the
                        // main screen is built again from scratch.
                        Intent i = getActivity().getPackageManager().
                                getLaunchIntentForPackage(getContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }, 500);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because showData sets TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {
        showData();
    }

    /**
     * Reads the fields from the locally stored token without any network call.
     */
    private void showData() {
        LoginToken token = SpUtil.getInstance().getToken();
        txtName.setText(token.getRealName());
        txtCompany.setText(token.getOrganize());
        txtDuty.setText(token.getDuty());
    }

    @Event(R.id.frag_my_info_container)
    private void moveToModify(View view) {
        startActivity(new Intent(getContext(), PInfoActivity.class));
    }

    /**
     * After confirmation, clears the stored user and the question-type cache, opens LoginActivity,
     * and finishes the host activity so Back does not return to it.
     */
    @Event(R.id.frag_my_logout)
    private void logout(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("退出登录");
        builder.setMessage("是否要退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SpUtil.getInstance().saveString("user", "");
                SpUtil.getInstance().saveString("KEY_QS_QUESTION_TYPES", "");
                Intent i = new Intent(getContext(), LoginActivity.class);
                startActivity(i);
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
    private void about(View view) {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }
}
