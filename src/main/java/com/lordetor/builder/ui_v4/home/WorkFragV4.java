/*
 * Shows a tab strip bound to a ViewPager with a single "统计" tab whose page is a ChartFrag. It
 * posts a LoadChartEvent on the EventBus every time the fragment becomes visible, so chart loading
 * is triggered on each reappearance and not just once.
 */
package com.lordetor.builder.ui_v4.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.event.LoadChartEvent;
import com.lordetor.builder.ui_v4.home.work.ChartFrag;
import com.lordetor.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_work_v4)
public class WorkFragV4 extends BaseFragment {

    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    @ViewInject(R.id.tablayout)
    TabLayout tabLayout;
    /**
     * Tab titles; the array length sets the page count.
     */
    private String[] titles = {"统计"};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTab();

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        EventBus.getDefault().post(new LoadChartEvent());
    }

    private void initTab() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position gets a new ChartFrag. The adapter calls this only when no
                // fragment exists yet for that position.
                return new ChartFrag();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabIndicatorFullWidth(false);
        // setupWithViewPager builds the tabs from getPageTitle, so it must run after the adapter
        // is set.
        tabLayout.setupWithViewPager(mViewPager);


    }
}
