/*
 * Hosts a two-page pager, with the WBS list fragment on page 0 and the detail fragment on page 1,
 * under a custom action bar that has back, filter and detail buttons. Both the hardware back key
 * and the left icon go through backOrFinish, which returns from page 1 to page 0 before it closes
 * the activity. The activity is registered on EventBus between onCreate and onDestroy, so the edit
 * action posted by ListFrag can switch the pager to page 1. Each page switch also sets a matching
 * title.
 */
package com.lordetor.builder.ui_v4.jihua.guanli;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordetor.builder.R;
import com.lordetor.builder.event.jihua.guanli.EditJihuaDetailEvent;
import com.lordetor.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_jihua_guanli_list_detail)
public class ListDetailActivity extends BaseActivity {
    @ViewInject(R.id.act_xingxiang_wbs_pager)
    ViewPager pager;

    //--------
    //Actionbar
    private ImageView imgRight0;
    private ImageView imgRight1;

    //--------
    //activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        setTitle("计划管理");
        // The pager gets its adapter before the activity registers on the bus, so an incoming
        // event always finds a pager it can move.
        initPager();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // On the detail page, back returns to the list instead of closing the screen.
        backOrFinish();
    }

    /**
     * Runs on the main thread because the handler changes the pager and the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditDetailJihua(EditJihuaDetailEvent event) {
        showDetailEdit();
    }

    //--------
    //custom
    //actionbar
    private void setCustomActionBar() {
        // Matching the parent in both directions with centre gravity lets the custom view fill the
        // whole bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent; it only gains the Toolbar as parent once
        // setCustomView attaches it, and the cast further down relies on that.
        View v = inflater.inflate(R.layout.view_actionbar_jihua_guanli, null);

        imgLeft = (ImageView) v.findViewById(R.id.view_actionbar_left);
        txtTitle = (TextView) v.findViewById(R.id.view_actionbar_title);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backOrFinish();
            }
        });

        imgRight0 = (ImageView) v.findViewById(R.id.view_actionbar_right0);
        imgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen.
                startActivity(new Intent(getApplicationContext(), TagActivity.class));
            }
        });
        imgRight1 = (ImageView) v.findViewById(R.id.view_actionbar_right1);
        imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the detail page directly, with the same result as the edit event.
                showDetail();
            }
        });

        // Requires the activity theme to supply a support action bar; if it does not, ab is null
        // and the next call throws.
        ActionBar ab = getSupportActionBar();
        ab.setCustomView(v, layoutParams);
        //set actionbar策略，通过这些策略设置ActionBar的样式
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //设置显示自定义View
        ab.setDisplayShowCustomEnabled(true);
        //设置对应的首页图标
        ab.setDisplayShowHomeEnabled(false);
        //设置标题
        ab.setDisplayShowTitleEnabled(false);

        //设置toolbar全屏，否则actionbar左右有空隙，需要下面两句代码才能全屏
        Toolbar parent = (Toolbar) v.getParent();
        // The parent is read only after setCustomView, so it is the Toolbar holding v; copying v's
        // background and zeroing the insets removes the side gaps.
        parent.setBackground(v.getBackground());
        parent.setContentInsetsAbsolute(0, 0);

        //去掉阴影线
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Action bar elevation exists only from API 21, so older devices skip this call.
            getSupportActionBar().setElevation(0);
        }

        setTitle("计划管理");
    }

    //pager
    private void backOrFinish() {
        // Only page 1 counts as the detail page; from page 0 the activity finishes.
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0);
            this.setTitle("计划进度");
        } else {
            finish();
        }
    }

    private void initPager() {
        // A FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // returning a new instance on each call does not duplicate pages.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // With getCount fixed at 2, only index 1 reaches the else branch.
                if (i == 0) {
                    return ListFrag.getInstance();
                } else {
                    return DetailFrag.getInstance();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };

        pager.setAdapter(adapter);
    }

    private void showDetail() {
        pager.setCurrentItem(1);
        this.setTitle("形象进度");
    }

    /**
     * Same effect as showDetail; it is reached through the EditJihuaDetailEvent subscriber.
     */
    private void showDetailEdit() {
        pager.setCurrentItem(1);
        this.setTitle("形象进度");
    }
}
