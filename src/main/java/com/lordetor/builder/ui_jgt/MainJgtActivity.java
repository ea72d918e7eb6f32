/*
 * Runs the main screen: five tab fragments share one container, and a bottom navigation bar picks
 * which one is visible. Each fragment is created and added once, or recovered from saved state.
 * They are kept in a list whose order matches tab positions 0 to 4, and a tab is shown by hiding
 * every other listed fragment. On start the activity also asks the server for a newer version and
 * offers a download, prompts users without a password to complete their profile, and starts a data
 * sync. Over EventBus it posts touch positions and listens for a request to jump to the work tab.
 */
package com.lordetor.builder.ui_jgt;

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
import com.lordetor.builder.ui_jgt.frag.MyJgtFrag;
import com.lordetor.builder.ui_v4.personal.PInfoActivity;
import com.lordetor.builder.utils.ServerDataUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.base.BaseDialog;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.AppUtil;
import com.lordetor.common.view.BottomNavigationViewHelper;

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

@ContentView(R.layout.act_main_jgt)
public class MainJgtActivity extends BaseActivity {
    @ViewInject(R.id.act_main_navi)
    BottomNavigationView bar;

    /**
     * Title string resources indexed by tab position; only showTitle reads this array.
     */
    int[] titles = {R.string.tab_msg, R.string.tab_work, R.string.tab_home, R.string.tab_contact, R.string.tab_my};

    private TempFragment msgFrag;
    private TempFragment workFrag;
    private TempFragment homeFrag;
    private TempFragment projectTeamFrag;
    private MyJgtFrag myFrag;
    /**
     * Tab fragments in tab order; selectTab indexes this list directly, so position 2 must hold
     * the home fragment.
     */
    private List<Fragment> fragments;

    /**
     * Bundle keys for the fragment references; onSaveInstanceState writes under them and onCreate
     * reads them back, so both must use the same keys.
     */
    private static final String KEY_MsgFrag = "MsgFrag";
    private static final String KEY_WorkFrag = "WorkFrag";
    private static final String KEY_HomeFrag = "HomeFrag";
    private static final String KEY_ProjectTeamFrag = "ProjectTeamFrag";
    private static final String KEY_MyFrag = "MyJgtFrag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        fragments = new ArrayList<>();
        // On recreation the fragment manager has already re-attached the fragments, so they are
        // only looked up and listed here, not added again. Adding them a second time would stack
        // duplicates in the container.
        if (savedInstanceState != null) {
            msgFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_MsgFrag);
            workFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_WorkFrag);
            homeFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_HomeFrag);
            projectTeamFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_ProjectTeamFrag);
            myFrag = (MyJgtFrag) getSupportFragmentManager().getFragment(savedInstanceState, KEY_MyFrag);
            addToList(msgFrag);
            addToList(workFrag);
            addToList(homeFrag);
            addToList(projectTeamFrag);
            addToList(myFrag);
        } else {
            initFrags();
        }
        initBar();

        // Both the fresh and the restored path end on the home tab, overriding the message tab
        // that initFrags shows.
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);

        checkVersion();

        // Registered here and unregistered in onDestroy, so onMainSelect only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);

        showPersonInfoDialog();

        ServerDataUtil.syncData(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each reference is written only when non-null; super is called last so the fragment keys
        // go into the same bundle.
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

    /**
     * Prompts only when the stored login token reports that no password is set. Close just
     * dismisses the dialog; submit dismisses it and opens PInfoActivity.
     */
    private void showPersonInfoDialog() {
        LoginToken token = SpUtil.getInstance().getToken();
        if (token.isSetPassword())
            return;

        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_complete_personal_info, null);
        final AlertDialog dlg = new AlertDialog.Builder(this)
                .setView(root).show();
        // Taps outside the dialog do not dismiss it.
        dlg.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dlg.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView close = root.findViewById(R.id.dlg_close);
        Button submit = root.findViewById(R.id.dlg_submit);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(getApplicationContext(), PInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // Asks the server for version record "1" and compares its numeric code with the installed
        // version code. Only a strictly larger server code starts the update flow: a server num of
        // "12" against installed 11 opens the dialog, while "11" does nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", "1");
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/GetVersionNum",
                new TypeToken<ReponseModel<VersionNumModel>>() {
                }.getType());
        caller.call(params, new ApiCallback<VersionNumModel>() {
            @Override
            public void onSuccess(final VersionNumModel data) {
                // The server sends the version number as a string, so it is parsed to int before
                // comparing.
                int curVersionCode = Integer.parseInt(data.getNum());
                int versionCode = AppUtil.getVersionCode(getApplicationContext());
                if (curVersionCode > versionCode) {
                    builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(UIData.create()
                                    .setTitle("V" + data.getNumName())
                                    .setContent(data.getContent())
                                    .setDownloadUrl(com.lordetor.common.net.ServerSetting.apply("https://downloads.example/" + data.getUrl())));
                    builder.setForceRedownload(true);
                    // Replaces the library's default update dialog with the one built in
                    // createCustomDialogOne.
                    builder.setCustomVersionDialogListener(createCustomDialogOne());
                    builder.executeMission(getApplicationContext());
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    /**
     * Assigned only when a newer version is found.
     */
    private DownloadBuilder builder;
    /**
     * Builds the dialog the version checker shows: a BaseDialog with the dlg_update layout. It
     * fills the title ("V" plus the version name) and the content set on UIData in checkVersion.
     */
    private CustomVersionDialogListener createCustomDialogOne() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.dlg_update);
            TextView textView = baseDialog.findViewById(R.id.dlg_update_version);
            TextView textView1 = baseDialog.findViewById(R.id.dlg_update_content);
            textView.setText(versionBundle.getTitle());
            textView1.setText(versionBundle.getContent());
            return baseDialog;
        };
    }

    /**
     * Used on the restore path; skips fragments that were not saved and so came back null.
     */
    private void addToList(Fragment frag) {
        if (frag != null) {
            fragments.add(frag);
        }
    }

    /**
     * Adds to the container and the list only when the fragment is not yet added, so a repeat call
     * adds nothing. commitAllowingStateLoss lets the transaction run even after state was saved,
     * but it is then not kept if the activity is restored.
     */
    private void addFragment(Fragment frag) {
        if (!frag.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_main_content, frag).commitAllowingStateLoss();
            fragments.add(frag);
        }
    }

    /**
     * Hides every listed fragment other than frag, each in its own transaction, then shows frag.
     */
    private void showFragment(Fragment frag) {
        for (Fragment fragment : fragments) {
            if (fragment != frag) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
        getSupportFragmentManager().beginTransaction().show(frag).commitAllowingStateLoss();
    }

    /**
     * Maps each menu item to its tab position. A null tint list keeps the icons' own colors, and
     * returning true marks the tapped item as selected.
     */
    private void initBar() {
        BottomNavigationViewHelper.disableShiftMode(bar);
        bar.setItemIconTintList(null);
        bar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_msg:
                        selectTab(0);
                        break;
                    case R.id.action_work:
                        selectTab(1);
                        break;
                    case R.id.action_home:
                        selectTab(2);
                        break;
                    case R.id.action_contact:
                        selectTab(3);
                        break;
                    case R.id.action_my:
                        selectTab(4);
                        break;
                }
                return true;
            }
        });
    }

    private void startScan() {

    }

    /**
     * Creates the five fragments and adds them in tab order, so list positions equal tab
     * positions, then shows the message tab.
     */
    private void initFrags() {
        msgFrag = TempFragment.newInstance("111");
        workFrag = TempFragment.newInstance("111");
        homeFrag = TempFragment.newInstance("111");
        projectTeamFrag = TempFragment.newInstance("111");
        myFrag = new MyJgtFrag();

        addFragment(msgFrag);
        addFragment(workFrag);
        addFragment(homeFrag);
        addFragment(projectTeamFrag);
        addFragment(myFrag);
        showFragment(msgFrag);
    }

    /**
     * pos must be 0 to 4 and is read against the list order, so this relies on all five fragments
     * being present in tab order.
     */
    private void selectTab(int pos) {
        showFragment(fragments.get(pos));
    }

    private void showTitle(int pos) {
        setTitle(getString(titles[pos]));
    }

    /**
     * Bound by xUtils as the click handler of the view with this id; it returns to the home tab
     * and marks the matching bar item.
     */
    @Event(R.id.frag_home_title_icon_cart)
    private void showHome(View view) {
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);
    }

    /**
     * Delivered on the main thread because it changes views; any SelectMainEvent switches to the
     * work tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSelect(SelectMainEvent event) {
        bar.setSelectedItemId(R.id.action_work);
        selectTab(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One Point instance is reused for every PointEvent posted.
     */
    private Point mPoint = new Point();

    /**
     * Raw screen coordinates are recorded only on ACTION_DOWN, but a PointEvent is posted for
     * every touch event. Move and up events therefore carry the last press position, and all
     * posted events share the same Point. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            mPoint.x =(int)ev.getRawX();
            mPoint.y =(int)ev.getRawY();
        }
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Time in milliseconds of the last back press that showed the toast; starts at 0.
     */
    long clickedTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exiting takes two back presses within 2000 ms. On the first press now minus 0 exceeds
        // 2000, so the toast shows and the time is recorded. A press at 10000 followed by one at
        // 11500 differs by 1500 and finishes the activity. A second press at 12500 instead differs
        // by 2500, so the toast shows again and the time resets. Returning true consumes the key
        // so default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            long now = System.currentTimeMillis();
            if ((now - clickedTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                clickedTime = now;
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
