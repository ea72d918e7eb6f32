/*
 * Screen that pages through WBS selection lists, one tab per position mark. Tab 0 holds
 * AllWbsFrag, and every later tab holds a FilterWbsFrag for that mark's id; each fragment gets the
 * checked value from the launching intent. The mark list is rebuilt from the local database on
 * creation and on every ProgressDataEvent, and each rebuild installs a fresh pager adapter.
 * Leaving goes through finishOrConfirm, which offers to confirm or clear a pending selection
 * instead of closing.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.PositionMarkModel;
import com.lordetor.builder.event.sererdata.ProgressDataEvent;
import com.lordetor.builder.ui_v4.common.BaseChooseWbsFragment;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout and views come from xUtils annotations rather than setContentView and findViewById calls.
 */
@ContentView(R.layout.act_xingxiang_wbs)
public class WbsActivity extends BaseActivity {
    @ViewInject(R.id.act_xingxiang_wbs_pager)
    ViewPager pager;
    @ViewInject(R.id.act_xingxiang_wbs_tab)
    TabLayout tabLayout;
    @ViewInject(R.id.act_xingxiang_wbs_lay)
    View viewHead;

    /**
     * Index 0 is always the locally built first entry, followed by the database marks, so list
     * positions match pager pages.
     */
    private List<PositionMarkModel> positionMarks;
    /**
     * Fragments the adapter has instantiated, keyed by page position; finishOrConfirm reads the
     * current page from here.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private String checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finishOrConfirm();
                }
            }
        });
        setTitle("形象进度填报");
        checked = getIntent().getStringExtra("checked");
        positionMarks = new ArrayList<>();
        loadPositionMarks();

        // Stays registered until onDestroy, so data events arriving while the screen is in the
        // background still rebuild the tabs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressDataEvent(ProgressDataEvent event) {
        loadPositionMarks();
    }

    /**
     * Refills positionMarks in place, then reinstalls the adapter. The database rows kept are
     * those whose ParentId differs from the first entry's id constant, ordered by ID ascending. If
     * the query throws, only the first entry remains.
     */
    private void loadPositionMarks() {
        positionMarks.clear();
        PositionMarkModel model = new PositionMarkModel();
        model.setName("全部");
        model.setId("00000000-0000-0000-0000-000000000000");
        positionMarks.add(model);
        DbManager dbManager = JztApplication.getApplication().getDB();
        try {
            List<PositionMarkModel> list = dbManager
                    .selector(PositionMarkModel.class)
                    .where("ParentId", "<>", "00000000-0000-0000-0000-000000000000")
                    .orderBy("ID", false)
                    .findAll();
            positionMarks.addAll(list);
        } catch (Exception e) {
        }

        initPager();
    }

    private void initPager() {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 shows all items; every other page filters by the mark at the same index.
                if (position == 0) {
                    return AllWbsFrag.getInstance(checked);
                } else {
                    return FilterWbsFrag.getInstance(positionMarks.get(position).getId(), checked);
                }
            }

            @Override
            public long getItemId(int position) {
                // Ids come from the mark id rather than the position, so after a reload
                // FragmentPagerAdapter reuses the cached fragment for the same mark even if its
                // position moved.
                return positionMarks.get(position).getId().hashCode();
            }

            // Every fragment, made by getItem or found again by its mark's id, is recorded here
            // under its position.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object frag = super.instantiateItem(container, position);
                fragments.put(position, (Fragment) frag);
                return frag;
            }

            @Override
            public int getCount() {
                return positionMarks.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return positionMarks.get(position).getName();
            }
        });
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setupWithViewPager(pager);
        // With only the first entry, for example an empty mark table, the tab header is hidden.
        if (positionMarks.size() == 1) {
            viewHead.setVisibility(View.GONE);
        } else {
            viewHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The picked mark comes back through onActivityResult under request code 999.
     */
    @Event(R.id.act_schedule_btn_all_mark)
    private void showAll(View v) {
        Intent intent = new Intent(getApplicationContext(), AllMarkActivity.class);
        startActivityForResult(intent, 999);
    }

    @Override
    public void onBackPressed() {
        finishOrConfirm();
    }

    /**
     * A page not yet instantiated gives null, and the screen closes directly. A
     * BaseChooseWbsFragment with checked items gets the dialog instead of closing.
     */
    private void finishOrConfirm() {
        Fragment fragment = fragments.get(pager.getCurrentItem());
        if (fragment == null) {
            super.onBackPressed();
        } else if (fragment instanceof BaseChooseWbsFragment) {
            BaseChooseWbsFragment choosed = (BaseChooseWbsFragment) fragment;
            if (choosed.hasChecked()) {
                showConfirm(choosed);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Neither button closes the activity here: confirming hands the selection to the fragment, and
     * cancelling clears it.
     */
    private void showConfirm(BaseChooseWbsFragment choosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确定填报已选择项？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choosed.confirmData();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choosed.uncheckAll();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 999:
                    showChoosedPosition(data);
                    break;
            }
        }
    }

    /**
     * The chosen mark arrives as JSON under the key position, and the last list entry with an
     * equal id wins. A miss leaves index 0, which does not move the pager. For example, with marks
     * [first, A, B] and B chosen, index becomes 2.
     */
    private void showChoosedPosition(Intent data) {
        Bundle bundle = data.getExtras();
        PositionMarkModel positionMarkModel = new Gson().fromJson(bundle.getString("position"), PositionMarkModel.class);
        int index = 0;
        for (int i = 0; i < positionMarks.size(); i++) {
            if (TextUtils.equals(positionMarks.get(i).getId(), positionMarkModel.getId())) {
                index = i;
            }
        }

        if (index > 0) {
            pager.setCurrentItem(index);
        }
    }
}
