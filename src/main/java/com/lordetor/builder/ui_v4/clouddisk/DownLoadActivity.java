/*
 * Runs the transfer-list screen, a ViewPager with a download tab and an upload tab, and first sets
 * up the transfer described by the intent. onCreate reads mode, tag, the target FolderBean and a
 * JSON list of picked media, then fetches STS credentials and builds the OSS client that getOss
 * returns. With no bean the tabs appear at once. In mode 0 the signed download URL is fetched and
 * a DownLoadBean row is written; in any other mode each picked file is checked with the server in
 * turn and an upload row is recorded. initView builds the tabs once that chain has written its
 * rows.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.model.DownloadMsgBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_download)
public class DownLoadActivity extends BaseActivity {
    @ViewInject(R.id.act_qtest_tab)
    TabLayout tabLayout;
    @ViewInject(R.id.act_qtest_pager)
    ViewPager pager;

    /**
     * datas
     */
    private String[] mTitles = new String[]{"下载列表", "上传列表"};
    /**
     * 0 means download and anything else upload; the value is also stored as each row's type and
     * picks the starting tab.
     */
    private int mode;// 下载还是上传
    /**
     * 0 selects the RepositoryMobile endpoints and any other value the RelationRepositoryMobile
     * ones; it also decides whether SiteType is sent.
     */
    private int tag;//区分是资源盘还是我的仓库
    private FolderBean folderBean;//文件信息
    /**
     * Replaced in onCreate by the parsed upLoad extra. Gson returns null for a missing extra, so
     * upload mode needs that extra.
     */
    private List<LocalMedia> mUpList = new ArrayList<>();
    /**
     * Index into mUpList of the file being checked. It only advances after a check answers, so the
     * checks run one at a time.
     */
    private int number;//描述上传文件位置
    /**
     * 阿里云
     */
    public OSS oss;

    /**
     * Returns null until the credential request succeeds.
     */
    public OSS getOss() {
        return oss;
    }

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
        setTitle("传输列表");
        mode = getIntent().getIntExtra("mode", 0);
        tag = getIntent().getIntExtra("tag", 0);
        folderBean = (FolderBean) getIntent().getSerializableExtra("bean");
        String json = getIntent().getStringExtra("upLoad");
        // The anonymous TypeToken keeps the generic List<LocalMedia> type for Gson.
        mUpList = new Gson().fromJson(json, new TypeToken<List<LocalMedia>>() {
        }.getType());
        // Every later step waits on this request, and each path of the chain closes the progress
        // dialog it opens.
        getSTSOssClient();
    }

    /**
     * Asks the server for the download URL of folderBean and passes it, with the bucket, to
     * downLoad.
     */
    private void getDownloadFileOssUrl(String bucket) {
        Map<String, Object> map = new HashMap<>();
        map.put("Id", folderBean.getId());
        map.put("PId", TextUtils.isEmpty(folderBean.getSProjectId()) ? "00000000-0000-0000-0000-000000000000" : folderBean.getSProjectId());
        // SiteType is sent only when both the folder's site type and tag are non-zero; for
        // example, tag 1 with site type 0 leaves it out.
        if (folderBean.getSiteType() != 0 && tag != 0) {//不为零再传入参数
            map.put("SiteType", folderBean.getSiteType());
        }
        String urlPath = null;
        if (tag == 0) {
            urlPath = "/Api/Doc/RepositoryMobile/GetDownloadFileOssUrl";
        } else {
            urlPath = "/Api/Doc/RelationRepositoryMobile/GetDownloadFileOssUrl";
        }
        new BuildApiCaller(urlPath, new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType())
                .call(map, new ApiCallback<DownloadMsgBean>() {
                    @Override
                    public void onSuccess(DownloadMsgBean model) {
                        // The bucket comes from the earlier credential response, not from this
                        // one.
                        downLoad(model, bucket);
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // On failure no row is written and the tabs are not built.
                        dismissPgDialog();
                    }
                });

    }


    /**
     * 执行下载
     */
    private void downLoad(DownloadMsgBean model, String bucket) {
        // Closes the progress dialog opened by getSTSOssClient before the row work starts.
        dialog.dismiss();
        String fileName = folderBean.getName() + "." + folderBean.getSuffixName();
        // Files go to a folder named jzt in public external storage, which is created if needed.
        File parent = Environment.getExternalStoragePublicDirectory("jzt");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // An older local copy with the same name is deleted only where a new row is made below, so
        // that download starts from an empty file and a kept row keeps its file.
        File file = new File(Environment.getExternalStoragePublicDirectory("jzt"), fileName);
        DownLoadBean downLoadBean = null;
        DbManager dbManager = JztApplication.getApplication().getDB();
        try {
            // If the query throws, the exception is only logged and the bean stays null, so the
            // file is handled as new.
            downLoadBean = dbManager.selector(DownLoadBean.class).where("fileId", "=", folderBean.getFileId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // There are three cases. With no row, a new one is made. A row whose editTime differs from
        // the folder's is dropped together with its file and made afresh. A row with the same
        // editTime is kept as it is, with its stored URL and state.
        if (downLoadBean == null) {//save
            if (file.exists()) {
                file.delete();
            }
            downLoadBean = new DownLoadBean();
            downLoadBean.setId("下载_" + System.nanoTime());
            downLoadBean.setFile(file.getAbsolutePath());
            downLoadBean.setFileId(folderBean.getFileId());
            downLoadBean.setFileName(fileName);
            downLoadBean.setBucket(bucket);
            downLoadBean.setEditTime(folderBean.getEditTime());
            downLoadBean.setState(0);
            downLoadBean.setTag(tag);
            downLoadBean.setBegin(0);
            downLoadBean.setType(mode);
            downLoadBean.setUrl(model.getUrl());
            try {
                dbManager.saveBindingId(downLoadBean);
            } catch (DbException e) {
                e.printStackTrace();
            }

        } else if (!downLoadBean.getEditTime().equals(folderBean.getEditTime())) {
            if (file.exists()) {
                file.delete();
            }
            try {
                // Delete and re-create share one try, so a failed delete skips the new save and
                // leaves the old row in place.
                dbManager.delete(downLoadBean);
                downLoadBean = new DownLoadBean();
                downLoadBean.setId("下载_" + System.nanoTime());
                downLoadBean.setFile(file.getAbsolutePath());
                downLoadBean.setFileId(folderBean.getFileId());
                downLoadBean.setFileName(fileName);
                downLoadBean.setBucket(bucket);
                downLoadBean.setEditTime(folderBean.getEditTime());
                downLoadBean.setState(0);
                downLoadBean.setTag(tag);
                downLoadBean.setBegin(0);
                downLoadBean.setType(mode);
                downLoadBean.setUrl(model.getUrl());
                dbManager.saveBindingId(downLoadBean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // Reached in all three cases, after the row is stored, so the list can show it.
        initView();

    }

    private void initView() {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Creates one DownLoadFrag per tab and gives it its position.
                return DownLoadFrag.getInstance(position);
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
        // mode doubles as the page index: 0 opens the download tab and 1 the upload tab.
        pager.setCurrentItem(mode, true);
    }


    /**
     * 获取阿里云凭证 初始化
     */
    private void getSTSOssClient() {
        showPgDialog("加载中...");
        HashMap<String, Object> map = new HashMap<>();
        BuildApiCaller buildApiCaller = new BuildApiCaller("/Api/Doc/File/GetSTSOssClient", new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType());
        buildApiCaller.call(map, new ApiCallback<DownloadMsgBean>() {

            @Override
            public void onSuccess(DownloadMsgBean model) {

                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(model.getAccessKeyId(), model.getAccessKeySecret(), model.getSecurityToken());
                ClientConfiguration conf = new ClientConfiguration();
                // 60 * 1000 ms gives 60-second connection and socket timeouts; the client also
                // allows up to 9 requests at once and 5 retries on error.
                conf.setConnectionTimeout(60 * 1000);
                conf.setSocketTimeout(60 * 1000);
                conf.setMaxConcurrentRequest(9);
                conf.setMaxErrorRetry(5);
                oss = new OSSClient(getApplicationContext(), com.lordetor.common.net.ServerSetting.apply("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
                // Without a bean the screen only lists transfers, so the tabs are built straight
                // away.
                if (folderBean == null) {
                    dialog.dismiss();
                    initView();
                } else {
                    if (mode == 0) {//下载
                        getDownloadFileOssUrl(model.getBucket());
                    } else {//上传
                        getIsUpload(model.getBucket());
                    }
                }
                OSSLog.enableLog();

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // On failure oss stays null and no tabs are built.
                dismissPgDialog();
            }
        });

    }



    /**
     * 是否可以上传
     */
    private void getIsUpload(String bucketName) {
        LocalMedia media = mUpList.get(number);
        // The compressed copy's name is used when it exists, and the original's otherwise.
        // getOssServiceFileId picks path and name by the same rule, and the two must agree so the
        // recorded row matches the checked name.
        String fileName = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? new File(media.getCompressPath()).getName() : new File(media.getPath()).getName();
        Map<String, Object> map = new HashMap<>();
        map.put("FileName", fileName);
        // A belonging type of 0 is sent as 2, and rows store the same mapped value.
        map.put("BelongingType", folderBean.getBelongingType() == 0 ? 2 : folderBean.getBelongingType());
        map.put("BizId", TextUtils.isEmpty(folderBean.getId()) ? "00000000-0000-0000-0000-000000000000" : folderBean.getId());
        map.put("ProjectId", !TextUtils.isEmpty(folderBean.getSProjectId()) ? folderBean.getSProjectId() : "00000000-0000-0000-0000-000000000000");
        // Unlike the download request, SiteType is sent with every non-zero tag, even when the
        // site type is zero.
        if (tag != 0) {//不为零再传入参数
            map.put("SiteType", folderBean.getSiteType());
        }
        String urlPath = null;
        if (tag == 0) {
            urlPath = "/Api/Doc/RepositoryMobile/GetWhetherUploadFile";
        } else {
            urlPath = "/Api/Doc/RelationRepositoryMobile/GetWhetherUploadFile";
        }
        new BuildApiCaller(urlPath, new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType())
                .call(map, new ApiCallback<EmptyModel>() {
                    @Override
                    public void onSuccess(EmptyModel model) {
                        // The current index is passed by value before number moves on, so each
                        // recording keeps its own file. The next check starts without waiting for
                        // this file's URL request, so for the last file the tabs come from that
                        // request's callbacks. Example with three files: checks run for 0, 1 and 2
                        // in turn, number stops at 2, and the recording for index 2 builds the
                        // tabs.
                        getOssServiceFileId(bucketName, number, 0);
                        if (number < mUpList.size() - 1) {//判断是不是最后一个 不是加1继续做上传判断
                            number++;
                            getIsUpload(bucketName);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // Only this exact server message is treated as a name clash. The file is
                        // then recorded with state 4 and the batch continues. Any other failure
                        // stops the batch; the dialog closes and the tabs are built.
                        if (msg.equals("此位置已经包含同名文件")) {//如果是此位置已经包含同名文件
                            getOssServiceFileId(bucketName, number, 4);
                            if (number < mUpList.size() - 1) {//判断是不是最后一个 不是加1继续做上传判断
                                number++;
                                getIsUpload(bucketName);
                            }
                        } else {
                            dismissPgDialog();
                            initView();
                        }
                    }
                });
    }


    /**
     * 更改文件状态
     */
    private void getOssServiceFileId(String bucketName, int num, int form) {
        // Form 4 records a clashing file with state 4 and makes no network call. Any other form
        // replaces the matching row with a fresh state-0 row carrying the URL the server returns.
        LocalMedia media = mUpList.get(num);
        String path = null;
        String fileName = null;
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            path = media.getCompressPath();
            fileName = new File(media.getCompressPath()).getName();
        } else {
            path = media.getPath();
            fileName = new File(media.getPath()).getName();
        }
        final String filePath = path;
        final String file = fileName;
        DownLoadBean downLoadBean = null;
        DbManager dbManager = JztApplication.getApplication().getDB();
        try {
            // Rows are matched by file name, type, repository and folder, so only this folder's
            // upload record is reused.
            downLoadBean = dbManager.selector(DownLoadBean.class).where("fileName", "=", fileName).and("type", "=", mode).and("tag", "=", tag).and("fileId", "=", TextUtils.isEmpty(folderBean.getId()) ? "00000000-0000-0000-0000-000000000000" : folderBean.getId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An existing matching row is reused, and otherwise one is made with an empty URL;
        // saveOrUpdate writes either one.
        if (form == 4) {//等同于更新状态
            if (downLoadBean == null) {
                downLoadBean = new DownLoadBean();
                downLoadBean.setId("上传_" + System.nanoTime());
                downLoadBean.setFileId(TextUtils.isEmpty(folderBean.getId()) ? "00000000-0000-0000-0000-000000000000" : folderBean.getId());
                downLoadBean.setFileName(fileName);
                downLoadBean.setBucket(bucketName);
                downLoadBean.setTag(tag);
                downLoadBean.setBegin(0);
                downLoadBean.setBelongingType(folderBean.getBelongingType() == 0 ? 2 : folderBean.getBelongingType());
                downLoadBean.setProjectId(!TextUtils.isEmpty(folderBean.getSProjectId()) ? folderBean.getSProjectId() : "00000000-0000-0000-0000-000000000000");
                downLoadBean.setUrl("");

            }
            downLoadBean.setState(4);
            downLoadBean.setType(mode);
            downLoadBean.setSiteType(folderBean.getSiteType());
            // The row keeps the local path that was chosen, either the compressed one or the
            // original.
            downLoadBean.setFile(filePath);
            downLoadBean.setCreateTime(media.getDuration());
            try {
                dbManager.saveOrUpdate(downLoadBean);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The tabs are built once the last file is handled. If the batch stopped early, the
            // failed check builds them.
            if (num == mUpList.size() - 1) {
                dialog.dismiss();
                initView();
            }
        } else {//继续上传
            // The old row is removed before the request and kept in oldBean, so a failed request
            // can save it back and the table ends as it was.
            if (downLoadBean != null) {
                try {
                    dbManager.delete(downLoadBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            final DownLoadBean oldBean = downLoadBean;
            Map<String, Object> map = new HashMap<>();
            map.put("BizCode", "ProjectKnowledgeBase");
            map.put("FileName", fileName);
            map.put("projectId", !TextUtils.isEmpty(folderBean.getSProjectId()) ? folderBean.getSProjectId() : "00000000-0000-0000-0000-000000000000");
            // getIsUpload does not wait on this request, so requests for several files can be in
            // flight at once.
            new BuildApiCaller("/Api/Doc/File/GetOssServiceFileId", new TypeToken<ReponseModel<String>>() {
            }.getType())
                    .call(map, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String model) {
                            // The row is built fresh rather than from oldBean, so no field of the
                            // old row carries over.
                            DownLoadBean downLoadBean = new DownLoadBean();
                            downLoadBean.setId("上传_" + System.nanoTime());
                            downLoadBean.setFileId(TextUtils.isEmpty(folderBean.getId()) ? "00000000-0000-0000-0000-000000000000" : folderBean.getId());
                            downLoadBean.setFileName(file);
                            downLoadBean.setBucket(bucketName);
                            downLoadBean.setSiteType(folderBean.getSiteType());
                            downLoadBean.setState(0);
                            downLoadBean.setBegin(0);
                            downLoadBean.setTag(tag);
                            downLoadBean.setType(mode);
                            downLoadBean.setBelongingType(folderBean.getBelongingType() == 0 ? 2 : folderBean.getBelongingType());
                            downLoadBean.setProjectId(!TextUtils.isEmpty(folderBean.getSProjectId()) ? folderBean.getSProjectId() : "00000000-0000-0000-0000-000000000000");
                            downLoadBean.setFile(filePath);
                            // The string the server returns is stored as the row's URL.
                            downLoadBean.setUrl(model);
                            downLoadBean.setCreateTime(media.getDuration());
                            try {
                                dbManager.save(downLoadBean);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // On the last file this runs when the URL request succeeds. A
                            // failure does the same in onFailure.
                            if (num == mUpList.size() - 1) {
                                dialog.dismiss();
                                initView();
                            }


                        }

                        @Override
                        public void onFailure(String msg) {
                            super.onFailure(msg);
                            if (oldBean != null) {
                                try {
                                    dbManager.save(oldBean);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (num == mUpList.size() - 1) {
                                dismissPgDialog();
                                initView();
                            }
                        }
                    });
        }
    }
}
