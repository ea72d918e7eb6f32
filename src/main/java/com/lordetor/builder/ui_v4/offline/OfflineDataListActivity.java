/*
 * Hosts the pending-upload pages in a ViewPager with one tab per entry in titles, and every page
 * is a new OfflineDangerCheckFrag. Each tab gets a numeric badge, which is updated from
 * OfflineBadgeEvent posts sent by the pages after they reload. The activity also records the raw
 * screen position of every touch-down, which the pages read through getTouchPoint to place their
 * popup menus.
 */
package com.lordetor.builder.ui_v4.offline;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.event.offline.OfflineBadgeEvent;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import q.rorbin.badgeview.QBadgeView;

@ContentView(R.layout.act_offline_data)
public class OfflineDataListActivity extends BaseActivity {

    /**
     * Its length sets both the page count and the number of badges; getItem returns the same
     * fragment type for every position.
     */
    private String[] titles = {"隐患排查"};
    @ViewInject(R.id.tablayout)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Updated in place and returned as the same object, so callers read the latest touch-down
     * position.
     */
    private Point mPoint = new Point();

    private List<QBadgeView> mBadges;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                }
            }
        });

        setTitle("待上报数据");

        initTab();

        initBadges();

        // Registered after initBadges, so mBadges exists before any badge event is handled.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineBadgeEvent(OfflineBadgeEvent event) {
        // The event position selects both the badge and, through the tab layout's child at that
        // index, the view it is attached to; binding is repeated on every event.
        QBadgeView badgeView = mBadges.get(event.getPosition());
        badgeView.bindTarget(((ViewGroup) mTabLayout.getChildAt(event.getPosition())).getChildAt(0));
        // A count of 0 or below hides the badge with animation instead of showing 0.
        if (event.getNums() < 1) {
            badgeView.hide(true);
        } else {
            badgeView.setBadgeNumber(event.getNums());
        }
    }

    private void initBadges() {
        mBadges = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            mBadges.add(new QBadgeView(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTab() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new OfflineDangerCheckFrag();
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
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setTabIndicatorFullWidth(false);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded on ACTION_DOWN before dispatch, so the point is already set when a click, which
        // fires on a later event, opens a menu.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//获取点击的坐标
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    public Point getTouchPoint() {
        return mPoint;
    }
}
