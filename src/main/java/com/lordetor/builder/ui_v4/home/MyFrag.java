/*
 * Builds the user's profile page. It shows the name, current project, organisation and duty taken
 * from the stored login token, a count of pending offline sync records, and a list of platforms
 * fetched from the server. All of it is refreshed each time the fragment becomes visible, and
 * parts are refreshed again when EventBus posts a project change or a sync success. Tapping a
 * platform asks for confirmation, exchanges the current token for a new one, stores that token
 * under "user" and relaunches the app. Logout blanks the stored credentials and JPush
 * registration, then restarts at the welcome screen. Views and click handlers are bound by the
 * xUtils annotations.
 */
package com.lordetor.builder.ui_v4.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.SyncModel;
import com.lordetor.builder.event.ChangeProjectEvent;
import com.lordetor.builder.event.offline.SyncSuccessEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.PlatformModel;
import com.lordetor.builder.model.enterprise.ProjectItemModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.WelcomeActivity;
import com.lordetor.builder.ui_v4.common.CommonX5WebViewActivity;
import com.lordetor.builder.ui_v4.offline.OfflineDataListActivity;
import com.lordetor.builder.ui_v4.personal.AboutActivity;
import com.lordetor.builder.ui_v4.personal.PInfoActivity;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.JWTUtils;
import com.lordetor.common.utils.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_my)
public class MyFrag extends BaseFragment {

    @ViewInject(R.id.frag_my_name)
    TextView txtName;

    @ViewInject(R.id.frag_my_company)
    TextView txtCompany;

    @ViewInject(R.id.frag_my_duty)
    TextView txtDuty;

    @ViewInject(R.id.frag_my_offline_counts)
    TextView txtOfflineCounts;

    /**
     * Holds one inflated row per platform. It is emptied at the start of each successful load, so
     * repeated visits do not stack duplicate rows.
     */
    @ViewInject(R.id.frag_my_info_container)
    LinearLayout container;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscriptions cover the whole fragment
        // lifetime, including times when this page is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Re-reads the token and re-requests the platform list on every visit, so returning to
        // this tab picks up a switched project or new platforms.
        showData();
        loadPlatform();
    }

    @Event(R.id.frag_my_feedback)
    private void contact(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    private void loadPlatform() {
        Map<String, Object> params = new HashMap<>();
        // The TypeToken lets the caller parse the response as ReponseModel<List<PlatformModel>>.
        // On failure the default ApiCallback handling runs, and the rows already shown stay in
        // place.
        new BuildApiCaller("/Api/BaseInfo/EnterpriseInfo/GetSwitchPlatformList",
                new TypeToken<ReponseModel<List<PlatformModel>>>() {
                }.getType()).call(params, new ApiCallback<List<PlatformModel>>() {
            @Override
            public void onSuccess(List<PlatformModel> datas) {
                // Clearing happens before the null and size checks, so a null or empty list leaves
                // the container empty instead of showing stale rows.
                container.removeAllViews();
                if (datas != null) {
                    if (datas.size() > 0) {
                        for (PlatformModel p : datas) {
                            inflatePlatform(p);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }

    private void inflatePlatform(PlatformModel platform) {
        // Inflated with a null parent, so the item root's layout params are ignored and addView
        // gives the row the container's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_platform_, null);
        TextView txtplatform = view.findViewById(R.id.item_platform_name);
        txtplatform.setText(platform.getSiteName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPlatform(platform);
            }
        });

        container.addView(view);
    }

    private void switchPlatform(PlatformModel p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换平台");
        // Only the positive button goes on to doSwitchPlatform; cancel just dismisses the dialog.
        builder.setMessage("是否要切换到" + p.getSiteName() + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doSwitchPlatform(p);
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

    private void doSwitchPlatform(PlatformModel p) {
        Map<String, Object> params = new HashMap<>();
        // The current token string is sent under the key "Id", and the server answers with a
        // replacement LoginToken.
        params.put("Id", SpUtil.getInstance().getToken().getToken());
        new BuildApiCaller("/Api/Auth/Account/AppSwitchPlatform", new TypeToken<ReponseModel<LoginToken>>() {
        }.getType()).call(params, new ApiCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken datas) {
                // The new token is saved as JSON under "user", the same key that logout blanks.
                SpUtil.getInstance().saveString("user", new Gson().toJson(datas));
                ToastUtil.info("切换成功，正在启动...");
                // The 500 ms delay leaves time for the toast to appear. NEW_TASK with CLEAR_TASK
                // then discards the whole existing task, so the app starts from its launcher
                // activity with the new token.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeProject(ChangeProjectEvent event) {
        showData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSuccess(SyncSuccessEvent event) {
        loadOfflineCounts();
    }

    /**
     * The current project is found by decoding the token's JWT payload and matching its "gpid"
     * claim against each project id. If no project matches, txtCompany keeps its previous text. If
     * the claim is missing, getString throws, which also skips the duty line, but the offline
     * count still loads.
     */
    private void showData() {
        //根据token中的gpid，显示当前工地
        LoginToken t = SpUtil.getInstance().getToken();
        //personal
        txtName.setText(t.getRealName());

        String payLoad = JWTUtils.decoded(t.getToken());
        try {
            JSONObject jobj = new JSONObject(payLoad);
            String gpid = jobj.getString("gpid");
            for (int i = 0; i < t.getProjects().size(); i++) {
                ProjectItemModel p = t.getProjects().get(i);
                if (TextUtils.equals(gpid, p.getId())) {
                    txtCompany.setText(p.getName());
                    break;
                }
            }
            txtDuty.setText(t.getOrganize() + "\t" + t.getDuty());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadOfflineCounts();
    }

    private void loadOfflineCounts() {
        // Counts every SyncModel row. For example, 3 pending records show "3", and 0 hides the
        // label. Any database exception is logged and the label is left as it was.
        final DbManager db = JztApplication.getApplication().getDB();
        try {
            long c = db.selector(SyncModel.class).count();
            txtOfflineCounts.setVisibility(c > 0 ? View.VISIBLE : View.GONE);
            txtOfflineCounts.setText(c + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.frag_my_modify)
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
                // Blanking "user" removes the login token that showData and doSwitchPlatform read.
                SpUtil.getInstance().saveString("user", "");
                SpUtil.getInstance().saveString("KEY_QS_QUESTION_TYPES", "");//退出后清空问题类型
                // The JPush calls remove the alias and the "BuilderMobile" tag, then stop push
                // delivery, so this device stops receiving the user's notifications.
                JPushInterface.deleteAlias(getContext(), 0);//注销别名设置
                //极光推送tag
                Set<String> tagSet = new LinkedHashSet<>();
                tagSet.add("BuilderMobile");
                JPushInterface.deleteTags(getContext(), 0, tagSet);
                JPushInterface.stopPush(getContext());
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK removes the logged-in screens, so back cannot
                // return to them.
                Context ctx = JztApplication.getApplication();
                Intent intent = new Intent(ctx, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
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
        Intent intent = new Intent(getContext(), AboutActivity.class);
        startActivity(intent);
    }

    @Event(R.id.frag_my_help)
    private void goweb(View view) {
        CommonX5WebViewActivity.open(
                getActivity(),
                "https://help.example/Link/epidemic-app/index.html",
                true, true);
    }

    @Event(R.id.frag_my_offline)
    private void moveToOffline(View view) {
        Intent intent = new Intent(getContext(), OfflineDataListActivity.class);
        startActivity(intent);
    }
}
