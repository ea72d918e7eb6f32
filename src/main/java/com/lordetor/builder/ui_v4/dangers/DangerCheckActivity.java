/*
 * Shows a two-tab safety screen with a header of summary counts above it. The first tab lists
 * hidden-danger records and the second lists check records. The pager builds each tab's fragment,
 * and the tabs take their labels from the same title array. The action bar's right button reads
 * the filter state from the fragment that is showing and passes it to DangerFilterActivity, while
 * the floating button opens the matching add screen. Counts are fetched from the server on every
 * resume, so returning from any child screen refreshes them.
 */
package com.lordetor.builder.ui_v4.dangers;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.dangers.DangerCheckModel;
import com.lordetor.builder.model.dangers.DangerCheckRecordModel;
import com.lordetor.builder.model.dangers.DangerRecordCountModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.dangers.fragment.DangerCheckFrag;
import com.lordetor.builder.ui_v4.dangers.fragment.DangerCheckRecordFrag;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐患排查
 */
@ContentView(R.layout.act_danger_check)
public class DangerCheckActivity extends BaseActivity {
    @ViewInject(R.id.act_dange_check_tab)
    TabLayout tabLayout;
    @ViewInject(R.id.act_dange_check_pager)
    ViewPager viewPager;
    @ViewInject(R.id.act_danger_check_RecordCount)
    TextView txtRecordCount;
    @ViewInject(R.id.act_danger_check_DangerCount)
    TextView txtDangerCount;
    @ViewInject(R.id.act_danger_check_RectificationPercentage)
    TextView txtRectificationPercentage;

    /**
     * Its length sets the page count and its entries set the tab labels, so a new title also needs
     * a matching branch in getItem, filter and add.
     */
    private String[] mTitles = {"隐患记录", "排查记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // One listener serves both action-bar icons and tells them apart by view id: the left icon
        // closes the screen and the right one opens the filter.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_filter_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        setTitle("隐患排查");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Index 0 is the danger-record page and every other index is the check-record
                // page; filter and add rely on this same order.
                if (i == 0) {
                    return DangerCheckFrag.getInstance();
                } else {
                    return DangerCheckRecordFrag.getInstance();
                }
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
        // Narrows the indicator to the tab label; setupWithViewPager then builds one tab per page
        // from getPageTitle.
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void filter() {
        // Takes the visible fragment from the fragment manager's list at the pager index, which
        // relies on that list being in page order, and casts it to that page's type. Both branches
        // pass the same nine values, but the keyword is read through getKeyWord on one page and
        // getKeyword on the other.
        if (viewPager.getCurrentItem() == 0) {
            DangerCheckFrag frag = (DangerCheckFrag) getSupportFragmentManager().getFragments().get(viewPager.getCurrentItem());
            DangerFilterActivity.start(this, viewPager.getCurrentItem(), frag.getCategory(), frag.getStatus(),
                    frag.getType(), frag.getStartTime(), frag.getEndTime(),
                    frag.getRecord(), frag.getUnit(), frag.getKeyWord());
        } else {
            DangerCheckRecordFrag frag = (DangerCheckRecordFrag) getSupportFragmentManager().getFragments().get(viewPager.getCurrentItem());
            DangerFilterActivity.start(this, viewPager.getCurrentItem(), frag.getCategory(), frag.getStatus(),
                    frag.getType(), frag.getStartTime(), frag.getEndTime(),
                    frag.getRecord(), frag.getUnit(), frag.getKeyword());
        }
    }

    @Event(R.id.floatingButton)
    private void add(View v) {
        if (viewPager.getCurrentItem() == 0) {
            // Mode 0 opens the add screen with a blank model; index 1 is the only other page, so
            // there is no third case.
            DangerCheckAddActivity.start(this, new DangerCheckModel(), 0);
        } else if (viewPager.getCurrentItem() == 1) {
            DangerCheckRecordAddActivity.start(this, new DangerCheckRecordModel(), 0);
        }
    }

    private void loadCounts() {
        Map<String, Object> map = new HashMap<>();
        // Posts an empty JSON object built from the empty map and writes the three totals into the
        // header. A null model leaves the previous text in place. The percentage has a sign
        // appended, so 85 shows as "85%".
        new BuildApiCaller("/Api/Safe/HiddenTroubleInvestigationMobile/GetDangerRecordCount",
                new TypeToken<ReponseModel<DangerRecordCountModel>>() {
                }.getType()).call(new Gson().toJson(map), new ApiCallback<DangerRecordCountModel>() {
            @Override
            public void onSuccess(DangerRecordCountModel model) {
                if (model != null) {
                    txtRecordCount.setText(model.getRecordCount() + "");
                    txtDangerCount.setText(model.getDangerCount() + "");
                    txtRectificationPercentage.setText(model.getRectificationPercentage() + "%");
                }
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the header after an add or filter
        // screen closes.
        loadCounts();
    }

}
