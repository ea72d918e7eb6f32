/*
 * Hosts the plan screens in a two-page ViewPager, with a ListFrag on page 0 and a DetailFrag on
 * page 1, under a custom action bar. The right-hand icons open TagActivity or switch to page 1.
 * The back arrow and the system back key both go through backOrFinish, which returns from page 1
 * to page 0 before it lets the activity finish. Each page switch also sets the matching title.
 */
package com.lordetor.builder.ui_v4.jihua.jindu;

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
import com.lordetor.builder.ui_v4.jihua.guanli.TagActivity;
import com.lordetor.common.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 计划管理
 */
@ContentView(R.layout.act_jihua_guanli_list_detail)
public class ListDetailActivity extends BaseActivity {

    private ImageView imgRight0, imgRight1;

    @ViewInject(R.id.act_xingxiang_wbs_pager)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        setTitle("计划管理");
        initPager();
    }

    private void setCustomActionBar() {
        // MATCH_PARENT in both directions with centered gravity makes the custom view fill the
        // whole action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_jihua_guanli, null);
        imgLeft = mActionBarView.findViewById(R.id.view_actionbar_left);
        txtTitle = mActionBarView.findViewById(R.id.view_actionbar_title);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrFinish();
            }
        });
        imgRight0 = mActionBarView.findViewById(R.id.view_actionbar_right0);
        imgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TagActivity.class));
            }
        });

        // 形象进度图标
        imgRight1 = mActionBarView.findViewById(R.id.view_actionbar_right1);
        imgRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });

        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The custom view has a Toolbar parent only after setCustomView has attached it, so this
        // lookup must stay after those calls. Zeroing the insets removes the Toolbar's default
        // start gap.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setBackground(mActionBarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }

        // onCreate calls setTitle again right after this method returns, so that later call is the
        // one made last.
        setTitle("计划进度");

    }

    @Override
    public void onBackPressed() {
        backOrFinish();
    }

    private void backOrFinish(){
        // The pager has only two pages, so any page other than 1 is the list page, and back closes
        // the activity.
        if(pager.getCurrentItem() == 1){
            pager.setCurrentItem(0);
            setTitle("计划进度");
        } else {
            finish();
        }
    }

    private void initPager(){
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
        // the fragment manager, so a new instance is built per missing page rather than on every
        // swipe.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if(position == 0)
                    return ListFrag.getInstance();
                else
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
    }

    private void showDetail() {
        pager.setCurrentItem(1);
        setTitle("形象进度");
    }

}
