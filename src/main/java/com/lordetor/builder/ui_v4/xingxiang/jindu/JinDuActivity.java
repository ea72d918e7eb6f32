/*
 * Hosts a two-page pager, with the WBS list on page 0 and the detail view on page 1. The action
 * bar's right icon jumps to the detail page and is hidden while that page shows. Back, from either
 * the action bar or the device, returns from the detail page to the list. It closes the screen
 * only when the list is showing.
 */
package com.lordetor.builder.ui_v4.xingxiang.jindu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 形象进度
 *
 */
@ContentView(R.layout.act_xingxiang_jindu)
public class JinDuActivity extends BaseActivity {

    @ViewInject(R.id.act_xingxiang_wbs_pager)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white,R.drawable.head_icon_detail_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both action-bar buttons share this listener, so the clicked view's id decides
                // the action.
                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        backOrFinish();
                        break;
                    case R.id.view_actionbar_right:
                        showDetail();
                        break;
                }
            }
        });
        setTitle("形象进度");
        initPager();
    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    private void backOrFinish() {
        // Index 1 is the detail page as set up in initPager, so changing the page order means
        // changing this check too.
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    private void initPager() {
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
        // the fragment manager. New instances are therefore made on first display, not on every
        // swipe.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return ListFrag.getInstance();
                }
                return DetailFrag.getInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 can occur, because getCount returns 2.
                if (position == 0) {
                    imgRight.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    imgRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showDetail() {
        pager.setCurrentItem(1);
    }
}
