/*
 * Hosts two tabs, downloads at position 0 and uploads at 1, each a TransferFrag given its position
 * as type. The intent's "mode" extra picks the first tab shown and defaults to 0. An optional
 * "mFiles" extra, a JSON list of DocFileItemModel, starts a download for each listed file that
 * TransferHelper.exist returns null for.
 */
package com.lordetor.builder.transfer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.ui_v4.docs.helper.TransferHelper;
import com.lordetor.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_download)
public class TransferActivity extends BaseActivity{
    @ViewInject(R.id.act_qtest_pager)
    ViewPager pager;
    @ViewInject(R.id.act_qtest_tab)
    TabLayout tabLayout;
    private int mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only 0 and 1 match a tab.
        mode=getIntent().getIntExtra("mode",0);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.view_actionbar_left){
                    finish();
                }
            }
        });
        setTitle("传输列表");
        // mTitles is an instance field, so it is filled at construction and is already set when
        // the adapter asks for the count here.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TransferFrag.getInstance(position);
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
        tabLayout.setupWithViewPager(pager);
        // Runs after setupWithViewPager so the tab strip follows the chosen page.
        pager.setCurrentItem(mode,true);

        String json = getIntent().getStringExtra("mFiles");
        List<DocFileItemModel> mFiles = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            Gson gs = new Gson();
            // Gson returns null for the JSON text null, which the check below covers.
            mFiles = gs.fromJson(json, new TypeToken<List<DocFileItemModel>>() {
            }.getType());
        }

        if (mFiles != null) {
            for (DocFileItemModel ft : mFiles) {
                // Files that TransferHelper.exist already finds are not passed to download again.
                if (TransferHelper.exist(ft) == null) {
                    TransferHelper.download(ft);
                }
            }
        }
    }

    private String[] mTitles = new String[]{"下载列表", "上传列表"};

}
