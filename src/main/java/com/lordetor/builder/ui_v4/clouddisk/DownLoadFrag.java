/*
 * Shows one transfer list, downloads or uploads, chosen by the "type" argument, built from records
 * in the xUtils database, and drives their OSS transfers. initAdapter sorts the stored records
 * into a running list and a done list and starts any record in state 0. loadData then flattens
 * both groups into mList, putting a header row (state 6 or 7) before each group. Progress
 * callbacks write size, position, speed and state onto the shared bean and its database row, then
 * post a delayed redraw. A finished download, or an upload the backend has registered, moves the
 * bean from the running list to the done list and rebuilds mList. Every started OSSAsyncTask is
 * kept in tasks so that pause-all and onDestroy can cancel them.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_down_load)
public class DownLoadFrag extends BaseFragment {
    @ViewInject(R.id.data_rv)
    RecyclerView dataRv;
    @ViewInject(R.id.frag_download_title)
    TextView txtTitle;
    /**
     * Flat adapter data: running header, running beans, done header, done beans. The positions
     * passed to the adapter callbacks index into this list, and loadData rebuilds it.
     */
    private List<DownLoadBean> mList = new ArrayList<>();
    /**
     * Beans not in state 4 or 5. allClick looks up each entry's task in beanTasks.
     */
    private List<DownLoadBean> mRunningList = new ArrayList<>();
    private List<DownLoadBean> mDoneList = new ArrayList<>();
    private DownLoadAdapter mAdapter;
    private DbManager db;
    /**
     * Holds the most recent download request; each downLoad call overwrites it.
     */
    private GetObjectRequest get;
    /**
     * Every started transfer is appended here and never removed, so restarting a bean adds a
     * further task.
     */
    private List<OSSAsyncTask> tasks = new ArrayList<>();
    /**
     * The task most recently started for each bean.
     */
    private Map<DownLoadBean, OSSAsyncTask> beanTasks = new IdentityHashMap<>();
    /**
     * Selects which database rows this fragment shows (the column type equals it); 0 also shows
     * the download folder title.
     */
    private int type;
    private String[] suffixName = {"doc", "dot", "wps", "wpt", "docx", "dotx", "docm", "dotm", "rtf",              //文档格式
            "xls", "xlt", "et", "xlsx", "xltx", "csv", "xlsm", "xltm",              //表格格式
            "ppt", "pptx", "pptm", "ppsx", "ppsm", "pps", "potx", "potm", "dpt", "dps",  //演示格式
            "txt",                                                                   //纯文本
            "pdf"};                                                                  //pdf

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must already be set, as getInstance does; without them getArguments returns
        // null and this line throws.
        type = getArguments().getInt("type");
        db = JztApplication.getApplication().getDB();
        initAdapter();
    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        if (type == 0) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText("文件下载至：手机 > " + Environment.getExternalStoragePublicDirectory("jzt").getAbsolutePath());
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_sep));
        //初始化RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        dataRv.setLayoutManager(gridLayoutManager);
        dataRv.addItemDecoration(itemDecoration);
        //创建适配器，并且设置
        mAdapter = new DownLoadAdapter(getContext(), mList, type);
        dataRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DownLoadAdapter.OnItemClickListener() {
            @Override
            public void stopClick(int pos) {
                // A paused row (2) restarts through the same path as a new transfer and is marked
                // running (1); a running row is cancelled and marked paused; a finished row (5)
                // opens the file.
                if (mList.get(pos).getState() == 2) {
                    if (mList.get(pos).getType() == 0) {//下载队列
                        downLoad(mList.get(pos));
                    } else {//上传队列
                        upload(mList.get(pos));
                    }
                    mAdapter.getList().get(pos).setState(1);
                } else if (mList.get(pos).getState() == 1) {
                    // Cancels the task last started for this row's bean, if any.
                    OSSAsyncTask t = beanTasks.get(mList.get(pos));
                    if (t != null)
                        t.cancel();
                    // Only the in-memory state changes here; the database row keeps its previous
                    // state.
                    mList.get(pos).setState(2);
                    mAdapter.notifyItemChanged(pos);
                } else if (mList.get(pos).getState() == 5) {
                    showFile(mList.get(pos));
                }
            }

            @Override
            public void allClick(int num, int type) {
                // The type parameter shadows the field. Value 0 sets every running bean without a
                // live task to 0 and starts it; any other value cancels that bean's task and
                // persists state 2.
                for (int i = 0; i < mRunningList.size(); i++) {
                    if (type == 0) {
                        OSSAsyncTask t = beanTasks.get(mRunningList.get(i));
                        if (t != null && !t.isCanceled() && !t.isCompleted())
                            continue;
                        mRunningList.get(i).setState(0);
                        if (mRunningList.get(i).getType() == 0) {//下载队列
                            downLoad(mRunningList.get(i));
                        } else {//上传队列
                            upload(mRunningList.get(i));
                        }
                    } else {
                        OSSAsyncTask t = beanTasks.get(mRunningList.get(i));
                        if (t != null)
                            t.cancel();
                        mRunningList.get(i).setState(2);
                        try {
                            db.update(mRunningList.get(i));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // For type 2, beans in mList still in state 0 are also set to 2, and the whole
                // list is redrawn.
                if (type == 2) {
                    for (DownLoadBean b : mList)
                        if (b.getState() == 0)
                            b.setState(2);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showClick(int pos) {
                if (mList.get(pos).getState() == 5) {
                    showFile(mList.get(pos));
                }
            }

            @Override
            public void delClick(int pos) {
                // Only rows in state 4 can be deleted.
                if (mList.get(pos).getState() == 4) {
                    showDelDialog(mList.get(pos), pos);
                }
            }
        });
        // Clearing both lists before the query keeps a second initAdapter call from duplicating
        // rows.
        mRunningList.clear();
        mDoneList.clear();
        try {
            List<DownLoadBean> list = db.selector(DownLoadBean.class).where("type", "=", type).findAll();
            if (list != null) {
                for (DownLoadBean b : list) {
                    if (b.getState() == 5 || b.getState() == 4) {
                        mDoneList.add(b);
                    } else {
                        mRunningList.add(b);
                        // Only state 0 starts automatically; paused and other unfinished rows wait
                        // for the user.
                        if (b.getState() == 0) {
                            if (b.getType() == 0) {//下载队列
                                downLoad(b);
                            } else {//上传队列
                                upload(b);
                            }
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        loadData();
    }

    private void showDelDialog(DownLoadBean bean, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("删除");
        if (bean.getType() == 1) {
            builder.setMessage("该操作将删除此文件，是否继续？");
        } else {
            builder.setMessage("是否删除该文件？");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the row by position, then lowers the count on the done header (state 7)
                // so it matches, e.g. 3 done rows become a header showing 2. The bean is also
                // removed from mDoneList.
                mAdapter.getList().remove(pos);
                mDoneList.remove(bean);
                for (DownLoadBean b : mAdapter.getList()) {
                    if (b.getState() == 7) {
                        b.setNum(b.getNum() - 1);
                    }
                }
                mAdapter.notifyDataSetChanged();
                try {
                    // Only the database row is deleted; the shown code does not touch the local
                    // file.
                    db.delete(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Picks a viewer by file suffix. jpg, png and jpeg go to FileDetailActivity with flag 4 and
     * the local path; mp4 and flv go to VideoDetailActivity with flag 2 and only the id; anything
     * else goes to FileOpenUtils with the local file. The FolderBean carries only the file id.
     */
    private void showFile(DownLoadBean b) {
        if (b != null) {
            String path = b.getFile();
            String suffix = FileUtil.getSuffix(path);
            FolderBean doc = new FolderBean();
            doc.setId(b.getFileId());
            if ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)||  "jpeg".equalsIgnoreCase(suffix)) {
                Intent intent = new Intent(getContext(), FileDetailActivity.class);
                intent.putExtra("flag", 4);
                intent.putExtra("doc", doc);
                intent.putExtra("url", b.getFile());
                startActivity(intent);
            } else if ("mp4".equalsIgnoreCase(suffix) || "flv".equalsIgnoreCase(suffix)) {
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("doc", doc);
                startActivity(intent);
            } else {
                FileOpenUtils.openFile(getContext(), new File(path));
            }
        }
    }

    /**
     * Posts the file id to the preview API. On success it puts the bean id on the returned model,
     * builds a preview URL from the name, type, url and session token, and opens HtmlActivity. The
     * progress dialog is dismissed on both success and failure.
     */
    private void getDetail(FolderBean folderBean) {
        showPgDialog("加载中....");
        Map<String, Object> params = new HashMap<>();
        params.put("Id", folderBean.getFileId());
        Type type = new TypeToken<ReponseModel<FileDetailBean>>() {
        }.getType();
        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/FileMobile/FileWPSPreview", type);
        caller.call(params, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean model) {
                dialog.dismiss();
                model.setFileId(folderBean.getId());
                String url = "http://file.docs-host.example/Office/PreviewSimple?fileid=" + model.getFileId() + "&filename=" + model.getName() + "." + model.getType() + "&url=https://app.docs-host.example/" + model.getUrl() + "&token=" + SpUtil.getInstance().getToken().getToken();
                HtmlActivity.start(getActivity(), url, model.getName());
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
                dialog.dismiss();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // New header beans are created on every call, with num set to their group's size. For
        // example, 2 running and 3 done beans give [header(2), r1, r2, header(3), d1, d2, d3].
        mList.clear();
        DownLoadBean bean = new DownLoadBean();
        bean.setState(6);
        bean.setType(type);
        bean.setNum(mRunningList != null ? mRunningList.size() : 0);
        mList.add(bean);
        if (mRunningList != null && mRunningList.size() > 0) {
            mList.addAll(mRunningList);
        }
        bean = new DownLoadBean();
        bean.setState(7);
        bean.setType(type);
        bean.setNum(mDoneList != null ? mDoneList.size() : 0);
        mList.add(bean);
        if (mDoneList != null && mDoneList.size() > 0) {
            mList.addAll(mDoneList);
        }
        mAdapter.setData(mList);
    }

    /**
     * 下载
     *
     * @param downLoadBean
     */
    private void downLoad(DownLoadBean downLoadBean) {
        String file = downLoadBean.getFile();
        File realFile = new File(file);
        // Bucket and object key come from the bean; the body is written to the bean's local file
        // path.
        get = new GetObjectRequest(downLoadBean.getBucket(), downLoadBean.getUrl());
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                downLoadBean.setSize(totalSize);
                long oldBegin = downLoadBean.getBegin();
                downLoadBean.setBegin(currentSize);
                long updatetime = Calendar.getInstance().getTimeInMillis();
                long oldTime = downLoadBean.getUpdateTime();
                long speed = 0;
                // Speed is skipped on the first callback (oldTime 0), when the total is 0 and when
                // the transfer is complete. Otherwise it is the bytes transferred since the
                // previous callback divided by the milliseconds since it: 400 bytes in 200 ms
                // give 2. A zero interval throws ArithmeticException, which is caught,
                // leaving speed at 0.
                if (totalSize != 0 && oldTime != 0 && currentSize != totalSize) {
                    try {
                        speed = (currentSize - oldBegin) / (updatetime - oldTime);
                    } catch (Exception e) {
                    }
                }
                downLoadBean.setUpdateTime(updatetime);
                downLoadBean.setSpeed(speed);
                // The bean moves to the done list and the list is rebuilt 1 s later as soon as the
                // last byte is reported. This happens in the progress callback, so it can run
                // before onSuccess has written the file.
                if (currentSize == totalSize) {
                    downLoadBean.setState(5);
                    mRunningList.remove(downLoadBean);
                    mDoneList.add(downLoadBean);
                    dataRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 1000);
                } else {
                    downLoadBean.setState(1);
                }
                try {
                    db.update(downLoadBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Each callback schedules a redraw 3 s later. It is skipped if the bean has
                // reached state 5 by then, because loadData has already rebuilt the list.
                dataRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadBean.getState() != 5)
                            updateData(downLoadBean);
                    }
                }, 3000);
            }
        });
        // The host activity must be a DownLoadActivity, which supplies the OSS client; any other
        // host makes this cast throw.
        OSSAsyncTask task = ((DownLoadActivity) getActivity()).getOss().asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                long len = result.getContentLength();
                // The whole body is buffered in memory in an array sized by casting the content
                // length to int. The loop reads until that many bytes have arrived, stopping at
                // the end of the stream or on a read error.
                byte[] buffer = new byte[(int) len];
                int readLen = 0;
                while (readLen < len) {
                    try {
                        int n = result.getObjectContent().read(buffer, readLen, ((int) len - readLen));
                        if (n < 0)
                            break;
                        readLen += n;
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        break;
                    }
                }
                try {
                    result.getObjectContent().close();
                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                }
                if (readLen < len) {
                    markDownloadFailed(downLoadBean);
                    return;
                }
                try {
                    // Overwrites the file at the bean's path in a single write. Errors are
                    // logged and the row is set back to paused.
                    FileOutputStream fileOutputStream = new FileOutputStream(realFile);
                    try {
                        fileOutputStream.write(buffer);
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                    markDownloadFailed(downLoadBean);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null || (clientException != null && !clientException.isCanceledException())) {
                    markDownloadFailed(downLoadBean);
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        tasks.add(task);
        beanTasks.put(downLoadBean, task);
    }

    private void markDownloadFailed(DownLoadBean bean) {
        dataRv.post(new Runnable() {
            @Override
            public void run() {
                bean.setState(2);
                mDoneList.remove(bean);
                if (!mRunningList.contains(bean))
                    mRunningList.add(bean);
                try {
                    db.update(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                loadData();
            }
        });
    }

    /**
     * 更新当前进度
     *
     * @param downLoadBean
     */
    private void updateData(DownLoadBean downLoadBean) {
        // Replaces every mList row whose url equals the bean's url with this bean, then hands the
        // list to the adapter.
        for (int i = 0; i < mList.size(); i++) {
            if (downLoadBean.getUrl().equals(mList.get(i).getUrl())) {
                mList.set(i, downLoadBean);
            }
        }
        mAdapter.setData(mList);
    }

    /**
     * 文件上传
     *
     * @param downLoadBean
     */
    private void upload(DownLoadBean downLoadBean) {
        // Uploads the local file at getFile to the object key given by getUrl.
        PutObjectRequest put = new PutObjectRequest(downLoadBean.getBucket(), downLoadBean.getUrl(), downLoadBean.getFile());
        // 可以在上传文件时设置进度回调
        put.setCRC64(OSSRequest.CRC64Config.YES);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                downLoadBean.setSize(totalSize);
                long oldBegin = downLoadBean.getBegin();
                downLoadBean.setBegin(currentSize);
                long updatetime = Calendar.getInstance().getTimeInMillis();
                long oldTime = downLoadBean.getUpdateTime();
                long speed = 0;
                if (totalSize != 0 && oldTime != 0 && currentSize != totalSize) {
                    try {
                        speed = (currentSize - oldBegin) / (updatetime - oldTime);
                    } catch (Exception e) {
                    }
                }
                downLoadBean.setUpdateTime(updatetime);
                downLoadBean.setSpeed(speed);
                // Reaching 100% only sets state 5 here. The move to the done list waits until
                // folderUploadFileByOssSerivecId gets a successful reply from the backend.
                if (currentSize == totalSize) {
                    downLoadBean.setState(5);
                } else {
                    downLoadBean.setState(1);
                }
                try {
                    db.update(downLoadBean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Upload redraws are scheduled 2 s later and follow the same skip-when-finished
                // rule as downloads.
                dataRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadBean.getState() != 5)
                            updateData(downLoadBean);
                    }
                }, 2000);
            }
        });
        OSSAsyncTask task = ((DownLoadActivity) getActivity()).getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                // The object exists in OSS at this point, so it is now registered with the backend
                // folder.
                folderUploadFileByOssSerivecId(downLoadBean);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null || (clientExcepion != null && !clientExcepion.isCanceledException())) {
                    markDownloadFailed(downLoadBean);
                }
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        tasks.add(task);
        beanTasks.put(downLoadBean, task);
    }

    /**
     * 保存到文件夹
     */
    private void folderUploadFileByOssSerivecId(DownLoadBean downLoadBean) {
        Map<String, Object> params = new HashMap<>();
        // The creation time is derived from the local file path by DateUtil.getTime.
        params.put("CreateTime", DateUtil.getTime(downLoadBean.getFile()));
        params.put("BizCode", "ProjectKnowledgeBase");
        params.put("OssServiceId", downLoadBean.getUrl());
        params.put("FileName", downLoadBean.getFileName());
        // An empty project id or file id is replaced by a fixed all-zero GUID string.
        params.put("ProjectId", TextUtils.isEmpty(downLoadBean.getProjectId()) ? "00000000-0000-0000-0000-000000000000" : downLoadBean.getProjectId());
        params.put("BizId", !TextUtils.isEmpty(downLoadBean.getFileId()) ? downLoadBean.getFileId() : "00000000-0000-0000-0000-000000000000");
        params.put("BelongingType", downLoadBean.getBelongingType());
        // A nonzero tag sends SiteType and uses the relation repository endpoint; tag 0 omits it
        // and uses the repository endpoint.
        if (downLoadBean.getTag() != 0) {
            params.put("SiteType", downLoadBean.getSiteType());
        }
        Type type = new TypeToken<ReponseModel<EmptyModel>>() {
        }.getType();
        String url = downLoadBean.getTag() == 0 ? "/Api/Doc/RepositoryMobile/FolderUploadFileByOssSerivecId" : "/Api/Doc/RelationRepositoryMobile/FolderUploadFileByOssSerivecId";
        BuildApiCaller caller = new BuildApiCaller(url, type);
        caller.call(params, new ApiCallback<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel model) {
                // Moves the bean to the done list, rebuilds the list and posts FolderAddSuc on
                // EventBus for subscribers. On failure the bean stays in the running list with the
                // state 5 set by progress.
                downLoadBean.setState(5);
                mRunningList.remove(downLoadBean);
                mDoneList.add(downLoadBean);
                loadData();
                EventBus.getDefault().post(new FolderAddSuc());
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
            }
        });
    }

    /**
     * Factory that stores type in the arguments bundle read by onViewCreated.
     */
    public static DownLoadFrag getInstance(int type) {
        DownLoadFrag frag = new DownLoadFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every task, then persists state 2 for beans still in state 1. On the next load
        // those beans are treated as paused and are not started automatically, since only state 0
        // is.
        for (OSSAsyncTask task : tasks) {
            task.cancel();
        }
        for (DownLoadBean bean : mRunningList) {
            if (bean.getState() == 1) {
                bean.setState(2);
                try {
                    db.update(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
