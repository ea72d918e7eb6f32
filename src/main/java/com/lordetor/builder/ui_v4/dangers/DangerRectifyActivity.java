/*
 * Shows the hidden-danger rectify or review list as two tabs, pending and done. Each tab is a
 * DangerRectifyFrag built from its tab position and the type extra. start puts the type into the
 * intent, and initView reads it back to choose the title and pass it to both fragments. The action
 * bar's right button opens DangerFilterActivity, pre-filled from the current tab's fragment.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lordetor.builder.R;
import com.lordetor.builder.ui_v4.dangers.fragment.DangerRectifyFrag;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐患整改/隐患复查
 */
@ContentView(R.layout.act_common_viewpager)
public class DangerRectifyActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    private String[] mTitles = {"待办", "已办"};

    /**
     * 0：整改
     * 1：复查
     */
    private int type;

    private int pos = 0;

    /**
     * Callers pass 0 for rectify and 1 for review; the title and filter code treat any value other
     * than 0 like review.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, DangerRectifyActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // A missing extra defaults to 0, the rectify mode.
        type = getIntent().getIntExtra("type", 0);
        setCustomActionBar(
                R.drawable.header_icon_back_white,
                R.drawable.header_icon_filter_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both action bar buttons share this listener, so the clicked view's id
                        // decides between closing the screen and opening the filter.
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                filter();
                                break;
                        }
                    }
                });
        setTitle(type == 0 ? "隐患整改" : "隐患复查");

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                pos = position;
                // FragmentPagerAdapter calls this only when no fragment exists yet for a position,
                // so each tab gets one fragment created with the type read above.
                return DangerRectifyFrag.getInstance(position, type);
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
        // Tab labels come from getPageTitle, so mTitles also fixes the tab count through getCount.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.getCurrentItem();
    }

    /**
     * 筛选
     */
    private void filter() {
        // Looks up the fragment of the current pager position through the adapter.
        DangerRectifyFrag frag = (DangerRectifyFrag) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        // The filter mode combines screen type and tab: rectify gives 2 for pending and 3 for
        // done, and review gives 4 and 5. For example, type 1 on tab index 1 yields 5. The
        // fragment's current category, status, type and time range are passed so the filter screen
        // opens with them.
        DangerFilterActivity.start(this,
                type == 0 ? (viewPager.getCurrentItem() == 0 ? 2 : 3) : (viewPager.getCurrentItem() == 0 ? 4 : 5),
                frag.getCategory(),
                frag.getStatus(),
                frag.getType(),
                frag.getStartTime(),
                frag.getEndTime(),
                "", "", ""
        );
    }
}
