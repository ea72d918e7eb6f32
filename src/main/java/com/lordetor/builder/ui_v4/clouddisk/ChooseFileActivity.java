/*
 * Picks a target folder on the cloud disk, in three tabs (项目盘, 企业盘, 共享盘) that browse with
 * ChooseFileFrag. Extra "tag" says what confirming does: 0 copies the "bean" item into the folder
 * shown, 1 moves it there, 2 hands the folder back to the caller with the tab as "source" (2 the
 * project disk, 3 a shared one). Copy and move go to the route family of the "source" tab the item
 * came from (0 the project disk, otherwise the shared disks) and post FolderAddSuc, so the open
 * lists reload.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.CopyFolderBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_choose_file)
public class ChooseFileActivity extends BaseActivity {
    private static final String ROOT = "00000000-0000-0000-0000-000000000000";

    @ViewInject(R.id.act_choose_file_tl)
    TabLayout tabLayout;
    @ViewInject(R.id.act_choose_file_vp)
    ViewPager pager;
    @ViewInject(R.id.act_choose_file_confirm)
    Button btnConfirm;

    private String[] titles = {"项目盘", "企业盘", "共享盘"};
    private List<Fragment> fragments = new ArrayList<>();
    // 0复制；1移动；2选择上传目录
    private int tag;
    private int source;
    private FolderBean bean;
    /**
     * The folder shown in each tab; null while a tab shows its root.
     */
    private FolderBean[] parents = new FolderBean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getIntExtra("tag", 2);
        source = getIntent().getIntExtra("source", 0);
        bean = (FolderBean) getIntent().getSerializableExtra("bean");
        setAsBack();
        setTitle(tag == 0 ? "复制到" : tag == 1 ? "移动到" : "选择文件夹");

        for (int i = 0; i < titles.length; i++) {
            fragments.add(CloudDiskFrag.getInstance(new FolderBean(), i, 1));
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        pager.setOffscreenPageLimit(titles.length);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showChoosed();
            }
        });
        tabLayout.setupWithViewPager(pager);
        showChoosed();
    }

    /**
     * The item being copied or moved; the lists leave it out so it cannot be its own target.
     */
    public FolderBean getBean() {
        return bean;
    }

    public void setParentModel(FolderBean model) {
        parents[pager.getCurrentItem()] = model;
        showChoosed();
    }

    /**
     * Shows the folder the current tab is in on the confirm button. After going back it is the
     * crumbs of the tab's top list, or the tab's root.
     */
    public void showChoosed() {
        int index = pager.getCurrentItem();
        FragmentManager fm = fragments.get(index).isAdded() ? fragments.get(index).getChildFragmentManager() : null;
        if (fm != null && fm.getBackStackEntryCount() == 0) {
            parents[index] = null;
        } else if (fm != null) {
            List<Fragment> list = fm.getFragments();
            Fragment top = list.isEmpty() ? null : list.get(list.size() - 1);
            if (top != null && top.getArguments() != null) {
                parents[index] = (FolderBean) top.getArguments().getSerializable("crumbs");
            }
        }
        FolderBean parent = parents[index];
        btnConfirm.setText("选定：" + (parent == null || TextUtils.isEmpty(parent.getName()) ? titles[index] : parent.getName()));
    }

    @Event(R.id.act_choose_file_confirm)
    private void confirm(View view) {
        int index = pager.getCurrentItem();
        FolderBean parent = parents[index];
        if (tag == 2) {
            Intent data = new Intent();
            data.putExtra("bean", parent == null ? new FolderBean() : parent);
            data.putExtra("source", index == 0 ? 2 : 3);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        if (bean == null) {
            finish();
            return;
        }
        String family = source == 0 ? "/Api/Doc/RepositoryMobile/" : "/Api/Doc/RelationRepositoryMobile/";
        String folderId = parent == null || TextUtils.isEmpty(parent.getId()) ? ROOT : parent.getId();
        String projectId = parent == null || TextUtils.isEmpty(parent.getSProjectId()) ? ROOT : parent.getSProjectId();
        int belongingType = parent == null || parent.getBelongingType() == 0 ? 2 : parent.getBelongingType();
        List<String> ids = Collections.singletonList(bean.getId());
        Map<String, Object> params = new HashMap<>();
        String api;
        if (tag == 1) {
            params.put("FolderId", folderId);
            params.put("SProjectId", projectId);
            params.put("BelongingType", belongingType);
            params.put("FolderIds", bean.getType() == 1 ? ids : new ArrayList<String>());
            params.put("FolderFileIds", bean.getType() == 1 ? new ArrayList<String>() : ids);
            api = family + "FolderFileMove";
        } else {
            CopyFolderBean copy = new CopyFolderBean();
            copy.setFolderId(folderId);
            copy.setSProjectId(projectId);
            copy.setBelongingType(belongingType);
            copy.setSiteType(parent == null ? 0 : parent.getSiteType());
            params.put("FolderId", copy.getFolderId());
            params.put("SProjectId", copy.getSProjectId());
            params.put("BelongingType", copy.getBelongingType());
            params.put("SiteType", copy.getSiteType());
            params.put(bean.getType() == 1 ? "FolderIds" : "Ids", ids);
            api = family + (bean.getType() == 1 ? "CopyFolder" : "CopyFile");
        }
        showPgDialog("正在保存，请稍后……");
        new BuildApiCaller<List<EmptyModel>>(api, new TypeToken<ReponseModel<List<EmptyModel>>>() {
        }.getType()).call(params, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> result) {
                dismissPgDialog();
                ToastUtil.info(tag == 1 ? "移动成功" : "复制成功");
                EventBus.getDefault().post(new FolderAddSuc());
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissPgDialog();
                super.onFailure(msg);
            }
        });
    }
}
