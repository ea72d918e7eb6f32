/*
 * Hosts the main five-tab screen, where a bottom navigation bar switches between five fragments
 * that are added once to one container and then only shown or hidden, never replaced. The
 * fragments list is the shared state behind this. Its order (msgFrag, workFrag, homeFrag,
 * projectTeamFrag, myFrag) is the tab index used by selectTab, the bar listener and the event
 * handlers. On creation the screen also checks the server for a newer app version, may prompt the
 * user to complete personal info, starts a data sync and registers with EventBus, which it leaves
 * in onDestroy. Touch positions are rebroadcast, and the back key must be pressed twice to leave.
 */
package com.lordetor.builder.ui_jst;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lordetor.builder.ui_jst.frag.MyJstFrag;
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

@ContentView(R.layout.act_main_jst)
public class MainJstActivity extends BaseActivity {
    /**
     * Set only when the server reports a newer version; it holds the update-download mission built
     * in checkVersion.
     */
    private DownloadBuilder builder;

    @ViewInject(R.id.act_main_navi)
    BottomNavigationView bar;

    /**
     * Attached tab fragments in tab-index order. selectTab(i) reads position i, so entries must be
     * appended in the same order in which the bar's items map to indices 0 to 4.
     */
    private List<Fragment> fragments;

    /**
     * Bundle keys under which onSaveInstanceState stores each fragment reference and onCreate
     * reads it back.
     */
    private static final String KEY_MsgFrag = "MsgFrag";
    private static final String KEY_WorkFrag = "WorkFrag";
    private static final String KEY_HomeFrag = "HomeFrag";
    private static final String KEY_ProjectTeamFrag = "ProjectTeamFrag";
    private static final String KEY_MyFrag = "MyJstFrag";
    private TempFragment msgFrag, workFrag, homeFrag, projectTeamFrag;
    private MyJstFrag myFrag;
    /**
     * String resources for the tab titles, in the same index order as fragments; only showTitle
     * reads them.
     */
    int[] titles = new int[]{R.string.tab_msg, R.string.tab_work, R.string.tab_home, R.string.tab_contact, R.string.tab_my};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        fragments = new ArrayList<>();
        // After recreation the FragmentManager has already reattached the saved fragments, so they
        // are looked up instead of added again. Only the list has to be rebuilt, in tab order.
        if (savedInstanceState != null){
            msgFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_MsgFrag);
            workFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_WorkFrag);
            homeFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_HomeFrag);
            projectTeamFrag = (TempFragment) getSupportFragmentManager().getFragment(savedInstanceState, KEY_ProjectTeamFrag);
            myFrag = (MyJstFrag) getSupportFragmentManager().getFragment(savedInstanceState, KEY_MyFrag);

            // addToList skips null, since onSaveInstanceState writes only the fragments that
            // exist.
            addToList(msgFrag);
            addToList(workFrag);
            addToList(homeFrag);
            addToList(projectTeamFrag);
            addToList(myFrag);
        } else {
            initFrags();
        }

        // The bar and the visible fragment are set separately. The home item is marked selected,
        // and selectTab(2) shows the home fragment, replacing the msgFrag that initFrags showed.
        initBar();
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);
        checkVersion();
        // Pairs with the unregister in onDestroy; without it onMainSelect never receives
        // SelectMainEvent.
        EventBus.getDefault().register(this);

        showPersonInfoDialog();
        ServerDataUtil.syncData(getApplicationContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only existing fragments are stored. A missing one comes back as null in onCreate and is
        // dropped by addToList.
        if (msgFrag != null){
            getSupportFragmentManager().putFragment(outState, KEY_MsgFrag, msgFrag);
        }
        if (workFrag != null){
            getSupportFragmentManager().putFragment(outState, KEY_WorkFrag, workFrag);
        }
        if (homeFrag != null){
            getSupportFragmentManager().putFragment(outState, KEY_HomeFrag, homeFrag);
        }
        if (projectTeamFrag != null){
            getSupportFragmentManager().putFragment(outState, KEY_ProjectTeamFrag, projectTeamFrag);
        }
        if (myFrag != null){
            getSupportFragmentManager().putFragment(outState, KEY_MyFrag, myFrag);
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Prompts users whose stored token reports no password set to complete their profile; users
     * who have a password never see it.
     */
    private void showPersonInfoDialog() {
        LoginToken loginToken = SpUtil.getInstance().getToken();
        if (loginToken.isSetPassword()) return;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View root = inflater.inflate(R.layout.dlg_complete_personal_info, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(root)
                .show();
        // The dialog closes only through its own controls, not by a touch outside. The transparent
        // window background lets the inflated layout supply the visible shape.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView imgClose = root.findViewById(R.id.dlg_close);
        Button btnSubmit = root.findViewById(R.id.dlg_submit);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the profile activity starts, so the dialog is not left behind
                // when the user returns.
                alertDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), PInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the latest version number. Only when it is higher than the installed
     * version code is the download handed to the version-check library, using the custom dialog
     * below.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("Id", "1");
        BuildApiCaller caller = new BuildApiCaller("/Api/Auth/Account/GetVersionNum",
                new TypeToken<ReponseModel<VersionNumModel>>() {}.getType());
        caller.call(params, new ApiCallback<VersionNumModel>() {
            @Override
            public void onSuccess(VersionNumModel model) {
                // Num arrives as a string and is compared as an integer. A server value of "12"
                // against an installed code of 11 starts the update flow, while 11 or lower does
                // nothing.
                int versionNum = Integer.parseInt(model.getNum());
                if (versionNum > AppUtil.getVersionCode(getApplicationContext())){
                    // The title shown to the user is "V" plus NumName, and the download address is
                    // a fixed prefix plus the relative path in Url.
                    builder = AllenVersionChecker
                            .getInstance()
                            .downloadOnly(
                                    UIData.create()
                                            .setTitle("V"+model.getNumName())
                                            .setContent(model.getContent())
                                            .setDownloadUrl(com.lordetor.common.net.ServerSetting.apply("https://downloads.example/"+model.getUrl())));
                    builder.setForceRedownload(true);
                    // The custom listener supplies the update dialog instead of the library's
                    // default one.
                    builder.setCustomVersionDialogListener(createCustomDialogOne());
                    builder.executeMission(getApplicationContext());
                }
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });
    }


    /**
     * Builds the update dialog from dlg_update and fills it from the bundle, whose title and
     * content are the UIData values set in checkVersion.
     */
    private CustomVersionDialogListener createCustomDialogOne() {
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog,
                    R.layout.dlg_update);
            TextView tvVersion = baseDialog.findViewById(R.id.dlg_update_version);
            tvVersion.setText(versionBundle.getTitle());
            TextView tvContent = baseDialog.findViewById(R.id.dlg_update_content);
            tvContent.setText(versionBundle.getContent());
            return baseDialog;
        };
    }

    /**
     * Used only on the restore path; unlike addFragment it never touches the FragmentManager.
     */
    private void addToList(Fragment fragment){
        if (fragment != null){
            fragments.add(fragment);
        }
    }


    /**
     * The isAdded guard keeps a fragment from being attached twice. The list append follows the
     * add, so the list order equals the call order in initFrags. commitAllowingStateLoss lets the
     * transaction run even after state has been saved.
     */
    private void addFragment(Fragment fragment){
        if (fragment.isAdded()) return;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.act_main_content, fragment)
                .commitAllowingStateLoss();
        fragments.add(fragment);
    }

    /**
     * Hides every other attached fragment, each in its own transaction, then shows frag. The
     * comparison is by reference, so frag must be the same instance held in the list.
     */
    private void showFragment(Fragment frag){
        for (Fragment fragment : fragments) {
            if (fragment !=frag) {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment)
                        .commitAllowingStateLoss();
            }
        }
        getSupportFragmentManager().beginTransaction()
                .show(frag)
                .commitAllowingStateLoss();
    }



    private void initBar(){
        BottomNavigationViewHelper.disableShiftMode(bar);
        // Passing null removes the bar's tint, so item icons keep the colors of their own
        // drawables.
        bar.setItemIconTintList(null);
        // Maps each menu item to its fragment index; returning true lets the bar mark the tapped
        // item as selected.
        bar.setOnNavigationItemSelectedListener(item -> {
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
        });
    }

    /**
     * The five addFragment calls define tab indices 0 to 4, so reordering them reorders the tabs.
     * All five start attached, and msgFrag is shown until onCreate selects home.
     */
    private void initFrags() {
        msgFrag = TempFragment.newInstance("111");
        workFrag = TempFragment.newInstance("111");
        homeFrag = TempFragment.newInstance("111");
        projectTeamFrag = TempFragment.newInstance("111");
        myFrag = new MyJstFrag();
        addFragment(msgFrag);
        addFragment(workFrag);
        addFragment(homeFrag);
        addFragment(projectTeamFrag);
        addFragment(myFrag);

        showFragment(msgFrag);
    }

    /**
     * index must be below fragments.size(); for example, selectTab(4) needs all five fragments in
     * the list.
     */
    private void selectTab(int index) {
        showFragment(fragments.get(index));
    }

    private void showTitle(int index) {
        setTitle(getString(titles[index]));
    }

    /**
     * Click handler bound to the view with the action_home id. Like onCreate, it keeps the bar's
     * selection and the shown fragment in step.
     */
    @Event(R.id.action_home)
    private void showHome(View view){
        bar.setSelectedItemId(R.id.action_home);
        selectTab(2);
    }

    private void startScan() {
    }

    /**
     * Delivered on the main thread because it touches views. Any SelectMainEvent switches to the
     * work tab, index 1, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSelect(SelectMainEvent event){
        bar.setSelectedItemId(R.id.action_work);
        selectTab(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One Point instance is reused and handed to every PointEvent.
     */
    private Point mPoint = new Point();

    // Remembers the last touch-down position and broadcasts it on every touch event
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, in raw screen coordinates; move and up events
        // rebroadcast the position of the last down.
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mPoint.x = (int)ev.getRawX();
                mPoint.y = (int)ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        // The event is posted before the touch is passed on to the window's views, and the touch
        // is still dispatched normally whatever the subscribers do.
        EventBus.getDefault().post(new PointEvent(mPoint));
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    long clickedTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            long nowTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit. A press at 10000 sets clickedTime, and a press at
            // 11500 then finishes, while one at 12500 shows the toast again and restarts the
            // window. Returning true consumes the back key, so the default back handling never
            // runs for it.
            if (nowTime - clickedTime > 2000){
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                clickedTime = nowTime;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
