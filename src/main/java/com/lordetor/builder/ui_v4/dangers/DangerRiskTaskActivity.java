/*
 * Lets the user pick a hidden-danger category from two tabs, dynamic and static risk, each a
 * DangerRiskTaskFrag for its position. The choice arrives as a RiskSourceChooseEvent on the
 * EventBus. The activity then returns the chosen source as JSON in its result and finishes. It
 * stays subscribed from onCreate until onDestroy.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lordetor.builder.R;
import com.lordetor.builder.event.dangers.RiskSourceChooseEvent;
import com.lordetor.builder.ui_v4.dangers.fragment.DangerRiskTaskFrag;
import com.lordetor.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐患分类列表
 */
@ContentView(R.layout.act_common_viewpager)
public class DangerRiskTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Registration follows initView, so choice events are handled only once the pager and tabs
        // exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a finished activity from receiving further
        // choice events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskSourceChooseEvent(RiskSourceChooseEvent event) {
        Intent intent = new Intent();
        // Only the event's source object is serialized with Gson under the key "data", so the
        // receiving screen must parse it back from JSON.
        intent.putExtra("data", new Gson().toJson(event.getData().source));
        setResult(RESULT_OK, intent);
        finish();
    }

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    private String[] mTitles = {"动态风险", "静态风险"};

    private void initView() {
        setAsBack();
        setTitle("选择隐患类别");

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the dynamic risk tab and 1 the static one, matching the order of
                // mTitles.
                return DangerRiskTaskFrag.getInstance(position);
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });

        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.getCurrentItem();
    }

}
