/*
 * Hosts five tab fragments in one container under a bottom navigation bar and switches between
 * them by hiding every fragment except the chosen one. The fragment list's order sets each tab's
 * index: message 0, work 1, home 2, contact 3, my 4. On creation it either restores the fragments
 * the system saved or builds new ones, then opens the home tab, starts a server version check,
 * registers with EventBus, may prompt the user to complete their profile, and starts a data sync.
 * EventBus events from elsewhere can switch tabs, and every touch posts the last press position.
 * The back key must be pressed twice within two seconds to leave.
 */
package com.lordetor.builder.ui_jzt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.PointEvent;
import com.lordetor.builder.event.SelectMainEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.VersionNumModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.temp.TempFragment;
import com.lordetor.builder.ui_jzt.frag.MyJztFrag;
import com.lordetor.builder.ui_v4.personal.PInfoActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.base.BaseDialog;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.AppUtil;
import com.lordetor.common.view.BottomNavigationViewHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_main_jzt)
public class MainJztActivity extends BaseActivity {
    /**
     * Bundle keys for saving and restoring each fragment reference; onSaveInstanceState and
     * onCreate must use the same key for each fragment.
     */
    private static final String KEY_MsgFrag = "MsgFrag";
    private static final String KEY_WorkFrag = "WorkFrag";
    private static final String KEY_HomeFrag = "HomeFrag";
    private static final String KEY_ProjectTeamFrag = "ProjectTeamFrag";
    private static final String KEY_MyFrag = "MyJztFrag";
    /**
     * Title resources in the same order as the tab indices used by selectTab.
     */
    int[] titles = {
            R.string.tab_msg,
            R.string.tab_work,
            R.string.tab_home,
            R.string.tab_contact,
            R.string.tab_my
    };
    @ViewInject(R.id.act_main_navi)
    BottomNavigationView bar;
    protected Fragment msgFrag;
    protected Fragment workFrag;
    protected Fragment homeFrag;
    protected Fragment projectTeamFrag;
    protected Fragment myFrag;
    /**
     * Only fragments that are actually present; their position in this list is the index passed to
     * selectTab.
     */
    private List<Fragment> fragments;
    /**
     * Kept from a successful version check that finds a newer build.
     */
    private DownloadBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        fragments = new ArrayList<>();
        // After recreation the fragment manager has already re-added the old fragments, so they
        // are looked up and reused; building new ones here would add a second set to the
        // container.
        if (savedInstanceState != null) {
            msgFrag = getSupportFragmentManager().getFragment(savedInstanceState, KEY_MsgFrag);
            workFrag = getSupportFragmentManager().getFragment(savedInstanceState, KEY_WorkFrag);
            homeFrag = getSupportFragmentManager().getFragment(savedInstanceState, KEY_HomeFrag);
            projectTeamFrag = getSupportFragmentManager().getFragment(savedInstanceState, KEY_ProjectTeamFrag);
            myFrag = getSupportFragmentManager().getFragment(savedInstanceState, KEY_MyFrag);
            addToList(msgFrag);
            addToList(workFrag);
            addToList(homeFrag);
            addToList(projectTeamFrag);
            addToList(myFrag);
        } else {
            initFrags();
        }
        initBar();
        // Home is index 2 in the fragment list, so the app always opens on home, even though
        // initFrags leaves the message tab showing.
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);
        checkVersion();
        EventBus.getDefault().register(this);

        // Runs on every creation and returns early when the stored token says a password is
        // already set.
        showPersonInfoDialog();
        ServerDataUtil.syncData(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null fragments are saved, and this happens before super so they go into the
        // same bundle.
        if (msgFrag != null) {
            getSupportFragmentManager().putFragment(outState, KEY_MsgFrag, msgFrag);
        }
        if (workFrag != null) {
            getSupportFragmentManager().putFragment(outState, KEY_WorkFrag, workFrag);
        }
        if (homeFrag != null) {
            getSupportFragmentManager().putFragment(outState, KEY_HomeFrag, homeFrag);
        }
        if (projectTeamFrag != null) {
            getSupportFragmentManager().putFragment(outState, KEY_ProjectTeamFrag, projectTeamFrag);
        }
        if (myFrag != null) {
            getSupportFragmentManager().putFragment(outState, KEY_MyFrag, myFrag);
        }
        super.onSaveInstanceState(outState);
    }

    private void startScan() {
    }

    private void showPersonInfoDialog() {
        // A user without a password gets a non-cancelable-by-touch dialog whose submit button
        // opens the profile screen.
        LoginToken loginModel = SpUtil.getInstance().getToken();
        if (loginModel.isSetPassword())
            return;
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_complete_personal_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(MainJztActivity.this)
                .setView(view)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView close = (ImageView) view.findViewById(R.id.dlg_close);
        Button submit = (Button) view.findViewById(R.id.dlg_submit);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the profile activity starts, so it is not left
                // open when the user comes back.
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void checkVersion() {
        Map<String, Object> map = new HashMap<>();
        // The request body sends a fixed Id of "1".
        map.put("Id", "1");
        Type type = new TypeToken<ReponseModel<VersionNumModel>>() {
        }.getType();
        new BuildApiCaller("/Api/Auth/Account/GetVersionNum", type).call(map, new ApiCallback<VersionNumModel>() {
            @Override
            public void onSuccess(VersionNumModel data) {
                // The server's num must be an integer string. For example, num 12 against an
                // installed version code of 11 starts the download flow, while 11 or lower does
                // nothing.
                int newVer = Integer.parseInt(data.getNum());
                if (newVer > AppUtil.getVersionCode(MainJztActivity.this.getApplicationContext())) {
                    builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(UIData.create().setTitle("V" + data.getNumName()).setContent(data.getContent()).setDownloadUrl(com.lordetor.common.net.ServerSetting.apply("https://updates.example/" + data.getUrl())));
                    // Forces a fresh download instead of reusing an earlier file.
                    builder.setForceRedownload(true);
                    builder.setCustomVersionDialogListener(createCustomDialogOne());
                    builder.executeMission(getApplicationContext());
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    private CustomVersionDialogListener createCustomDialogOne() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                // Fills the custom update dialog from the UIData built in checkVersion, so the
                // title reads "V" plus numName and the body shows the server's content text.
                BaseDialog baseDialog = new BaseDialog(context, com.lordetor.builder.R.style.BaseDialog, R.layout.dlg_update);
                TextView txtVersion = (TextView) baseDialog.findViewById(R.id.dlg_update_version);
                TextView txtContent = (TextView) baseDialog.findViewById(R.id.dlg_update_content);
                txtVersion.setText(versionBundle.getTitle());
                txtContent.setText(versionBundle.getContent());
                return baseDialog;
            }
        };
    }

    /**
     * Skips nulls so a fragment that was missing when the state was saved does not enter the list.
     */
    private void addToList(Fragment frag) {
        if (frag != null)
            fragments.add(frag);
    }

    protected void addFragment(Fragment frag) {
        // The isAdded guard stops the same fragment from being added to the container or the list
        // twice; commitAllowingStateLoss lets this run even after state has been saved.
        if (!frag.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_main_content, frag).commitAllowingStateLoss();
            fragments.add(frag);
        }
    }

    protected void showFragment(Fragment frag) {
        // Hides every other fragment in its own transaction, comparing by identity, then shows the
        // target, so exactly one tab is visible afterward.
        for (Fragment item : fragments) {
            if (item != frag) {
                getSupportFragmentManager().beginTransaction().hide(item).commitAllowingStateLoss();
            }
        }

        getSupportFragmentManager().beginTransaction().show(frag).commitAllowingStateLoss();
    }

    private void initBar() {
        BottomNavigationViewHelper.disableShiftMode(bar);
        bar.setItemIconTintList(null);
        // Maps each menu item to its fragment index. Returning true marks the tapped item as
        // selected; unknown ids change nothing but are still selected.
        bar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_contact:
                        selectTab(3);
                        break;
                    case R.id.action_home:
                        selectTab(2);
                        break;
                    case R.id.action_msg:
                        selectTab(0);
                        break;
                    case R.id.action_my:
                        selectTab(4);
                        break;
                    case R.id.action_work:
                        selectTab(1);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Four tabs get placeholder fragments and only the last is MyJztFrag. The add order here fixes
     * the indices 0 to 4 used everywhere else.
     */
    protected void initFrags() {
        msgFrag = TempFragment.newInstance("111");
        workFrag = TempFragment.newInstance("111");
        homeFrag = TempFragment.newInstance("111");
        projectTeamFrag = TempFragment.newInstance("111");
        myFrag = new MyJztFrag();
        addFragment(msgFrag);
        addFragment(workFrag);
        addFragment(homeFrag);
        addFragment(projectTeamFrag);
        addFragment(myFrag);
        showFragment(msgFrag);
    }

    /**
     * The index must be below fragments.size(), or get throws.
     */
    private void selectTab(int index) {
        showFragment(fragments.get(index));
    }

    private void showTitle(int index) {
        setTitle(getString(titles[index]));
    }

    /**
     * The separate home button updates the bar selection and the visible fragment together so they
     * stay in sync.
     */
    @Event(R.id.act_main_home_bt)
    private void showHome(View view) {
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);
    }

    /**
     * Any SelectMainEvent jumps to the work tab. It is delivered on the main thread because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSelect(SelectMainEvent event) {
        bar.setSelectedItemId(R.id.action_work);
        selectTab(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so this activity receives no events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A single Point reused for every touch, holding the raw screen position of the latest press.
     */
    private Point mPoint = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时记录触摸位置，并广播当前触摸点
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) ev.getRawX();
            mPoint.y = (int) ev.getRawY();
        }
        // Posts on every touch event, including moves and releases, each time carrying the
        // position of the most recent press.
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Time of the last back press that showed the prompt; starting at 0 means the first press
     * always shows the toast.
     */
    long clickedTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // For example, a press at 10000 ms with clickedTime 0 shows the toast and records
            // 10000. A second press at 11500 ms is only 1500 apart and finishes the activity. A
            // press exactly 2000 ms later also exits.
            if (now - clickedTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                clickedTime = now;
            } else {
                finish();
            }
            // Back presses are consumed either way, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
