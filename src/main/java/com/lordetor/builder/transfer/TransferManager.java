/*
 * Singleton that runs HTTP downloads and multipart uploads through xUtils, stores each task as a
 * TransferInfo row, and keeps four in-memory lists: running and done for each direction
 * (downloadType 0 is download, anything else upload). The constructor rebuilds those lists from
 * the database. startDownload and startUpload find or create the row, attach a
 * DownTransferCallback or UpTransferCallback, send the request on one shared PriorityExecutor and
 * record the callback in callbackMap. The stop, start-all and remove methods cancel through that
 * map, and switchToFinishDownload/Upload move a task to the front of its done list and post a
 * TransDoneEvent.
 */
package com.lordetor.builder.transfer;

import android.util.Log;

import com.lordetor.builder.JztApplication;
import com.lordetor.builder.event.transfer.TransDoneEvent;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.transfer.callback.DownTransferCallback;
import com.lordetor.builder.transfer.callback.TransferCallback;
import com.lordetor.builder.transfer.callback.UpTransferCallback;
import com.lordetor.builder.transfer.ui.viewholder.base.DefaultTransferViewHolder;
import com.lordetor.builder.transfer.ui.viewholder.base.TransferViewHolder;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.net.ServerSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description: 上下载管理类
 */
public final class TransferManager {
    static {
        // Runs in the static initializer, before the constructor's first query, so TransferState
        // columns are read and written as integers.
        ColumnConverterFactory.registerColumnConverter(TransferState.class, new TransferStateConverter());
    }

    /**
     * The executor is shared by both directions, so at most five transfers run at once in total.
     */
    private static final int MAX_DOWNLOAD_THREAD = 5;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static TransferManager instance;

    private DbManager db;

    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);

    /**
     * A task's position here is the index that stopDownload(int), removeDownload(int) and
     * getDownloadRunningInfo(int) use.
     */
    private final List<TransferInfo> downloadRunningInfoList = new ArrayList<>();

    private final List<TransferInfo> downloadDoneInfoList = new ArrayList<>();

    private final List<TransferInfo> uploadRunningInfoList = new ArrayList<>();

    private final List<TransferInfo> uploadDoneInfoList = new ArrayList<>();

    /**
     * Keys are TransferInfo objects, and the start methods look them up with a freshly queried
     * row, so a hit relies on TransferInfo's equals and hashCode.
     */
    private final ConcurrentHashMap<TransferInfo, TransferCallback> callbackMap = new ConcurrentHashMap<TransferInfo, TransferCallback>(MAX_DOWNLOAD_THREAD);

    private TransferManager() {
        try {
            db = JztApplication.getApplication().getDB();
            List<TransferInfo> transferInfoList = db.selector(TransferInfo.class).findAll();
            if (transferInfoList != null) {
                for (TransferInfo transferInfo : transferInfoList) {
                    // No callback survives a restart, so any task whose state value is below
                    // FINISHED is shown as STOPPED; the change is made only in memory and is not
                    // written back here.
                    if (transferInfo.getState().value() < TransferState.FINISHED.value()) {
                        transferInfo.setState(TransferState.STOPPED);
                    }
                    // Type 0 is a download; every other value goes to the upload lists.
                    if (transferInfo.getDownloadType() == 0) {
                        if (transferInfo.getState() == TransferState.FINISHED) {
                            downloadDoneInfoList.add(transferInfo);
                        } else {
                            downloadRunningInfoList.add(transferInfo);
                        }
                    } else {
                        if (transferInfo.getState() == TransferState.FINISHED) {
                            uploadDoneInfoList.add(transferInfo);
                        } else {
                            uploadRunningInfoList.add(transferInfo);
                        }
                    }

                }
            }
        } catch (DbException ex) {
            // On a query failure the lists keep whatever was added before the exception, possibly
            // nothing.
            LogUtil.e(ex.getMessage(), ex);
        }
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null) {
                    instance = new TransferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the row's current fields, such as a state changed by startAllDownload, back to the
     * database.
     */
    public void updateTransferInfo(TransferInfo transferInfo) throws DbException {
        db.update(transferInfo);
    }

    /**
     * 开始一个下载任务, 新任务或等待中的任务立即开始, 已暂停的任务继续, 已完成的任务重新下载.
     *
     * @param url          下载地址.
     * @param label        标签.(用于显示)
     * @param saveFilePath 保存地址.
     * @param isAutoResume 是否自动恢复下载.
     * @param viewHolder   用于更新界面的ViewHolder对象.
     */
    public synchronized void startDownload(
            String url,
            String label,
            final String saveFilePath,
            boolean isAutoResume,
            String  jsonParams,
            TransferViewHolder viewHolder) throws DbException {

        //标签相同,存储地址相同,下载类型相同,被认为是同一个下载
        String fileSavePath = new File(saveFilePath).getAbsolutePath();

        // Label, absolute path and type 0 identify a download; the url is not part of the key, so
        // a matching row keeps its stored url while the request below uses the url argument.
        TransferInfo transferInfo = db.selector(TransferInfo.class)
                .where("label", "=", label)
                .and("fileSavePath", "=", fileSavePath)
                .and("downloadType", "=", 0)
                .findFirst();
        if (transferInfo != null) {
            TransferCallback oldCallback = callbackMap.get(transferInfo);
            // A registered callback means the task may still be queued or running: if it accepts
            // the new view holder the task continues and nothing new is started, otherwise it is
            // cancelled and restarted below.
            if (oldCallback != null) {// may be waiting in the queue.
                if (viewHolder == null) {
                    viewHolder = new DefaultTransferViewHolder(null, transferInfo);
                }
                boolean switched = oldCallback.switchViewHolder(viewHolder);
                if (switched) {
                    return;
                } else {
                    // cancel waiting task
                    oldCallback.cancel();
                }
            }
        }
        // Only a new row gets these values; saveBindingId inserts it and writes the generated id
        // back onto the object.
        if (transferInfo == null) {
            transferInfo = new TransferInfo();
            transferInfo.setUrl(url);
            transferInfo.setAutoRename(true);
            transferInfo.setAutoResume(isAutoResume);
            transferInfo.setLabel(label);
            transferInfo.setFileSavePath(fileSavePath);
            transferInfo.setParams(jsonParams);
            db.saveBindingId(transferInfo);
        }
        if (viewHolder == null) {
            viewHolder = new DefaultTransferViewHolder(null, transferInfo);
        } else {
            viewHolder.update(transferInfo);
        }
        // The callback gets this manager so it can report back, for example through
        // switchToFinishDownload and updateTransferInfo.
        DownTransferCallback downloadCallback = new DownTransferCallback(viewHolder);
        downloadCallback.setDownloadManager(this);

        downloadCallback.switchViewHolder(viewHolder);
        // Downloads pass the token as a query parameter appended with "&", while uploads send it
        // as an "auth" header.
        RequestParams params = new RequestParams(ServerSetting.apply(url) +"&token="+ SpUtil.getInstance().getToken().getToken());
        // 1000 * 600 ms is 600,000 ms, a ten-minute connect and read limit.
        params.setConnectTimeout(1000 * 600);
        params.setReadTimeout(1000 * 600);
        // Resume behaviour comes from the stored row, not from the isAutoResume argument, when the
        // row already existed.
        params.setAutoResume(transferInfo.isAutoResume());
        params.setSaveFilePath(transferInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        // The returned handle is kept on the callback so that cancelling the callback aborts this
        // request.
        Callback.Cancelable cancelable = x.http().get(params, downloadCallback);
        downloadCallback.setCancelable(cancelable);

        // Replaces any earlier, cancelled callback for the same task.
        callbackMap.put(transferInfo, downloadCallback);
        // A finished task that is started again leaves the done list.
        downloadDoneInfoList.remove(transferInfo);
        // Removing and re-adding at the same index keeps the task's place while making the list
        // hold the same instance that is now the callbackMap key.
        if (downloadRunningInfoList.contains(transferInfo)) {
            int index = downloadRunningInfoList.indexOf(transferInfo);
            downloadRunningInfoList.remove(transferInfo);
            downloadRunningInfoList.add(index, transferInfo);
        } else {
            downloadRunningInfoList.add(transferInfo);
        }
    }

    /**
     * 开始上传 新任务或等待中的任务立即开始, 已暂停的任务继续, 已完成的任务重新下载.
     *
     * @param url          地址.
     * @param label        标签.(用于显示)
     * @param filePath 地址.
     * @param jsonParams   参数
     * @param viewHolder   用于更新界面的ViewHolder对象.
     */
    public synchronized void startUpload(
            String url,
            String label,
            final String filePath,
            String jsonParams,
            TransferViewHolder viewHolder) throws DbException {

        //标签相同,存储地址相同,下载类型相同,被认为是同一个下载
        String fileSavePath = new File(filePath).getAbsolutePath();

        // Same identity rule as downloads, with type 1.
        TransferInfo transferInfo = db.selector(TransferInfo.class)
                .where("label", "=", label)
                .and("fileSavePath", "=", fileSavePath)
                .and("downloadType", "=", 1)
                .findFirst();
        if (transferInfo != null) {
            TransferCallback oldCallback = callbackMap.get(transferInfo);
            if (oldCallback != null) {// may be waiting in the queue.
                if (viewHolder == null) {
                    viewHolder = new DefaultTransferViewHolder(null, transferInfo);
                }
                boolean switched = oldCallback.switchViewHolder(viewHolder);
                if (switched) {
                    return;
                } else {
                    // cancel waiting task
                    oldCallback.cancel();
                }
            }
        }
        // New upload rows get no autoRename or autoResume setting; only type 1 and the params are
        // added.
        if (transferInfo == null) {
            transferInfo = new TransferInfo();
            transferInfo.setUrl(url);
            transferInfo.setLabel(label);
            transferInfo.setFileSavePath(fileSavePath);
            transferInfo.setDownloadType(1);
            transferInfo.setParams(jsonParams);
            db.saveBindingId(transferInfo);
        }
        if (viewHolder == null) {
            viewHolder = new DefaultTransferViewHolder(null, transferInfo);
        } else {
            viewHolder.update(transferInfo);
        }
        UpTransferCallback uploadCallback = new UpTransferCallback(viewHolder);
        uploadCallback.setDownloadManager(this);

        uploadCallback.switchViewHolder(viewHolder);
        RequestParams params = new RequestParams(ServerSetting.apply(url));
        LoginToken token = SpUtil.getInstance().getToken();
        // Without a saved token the request is sent with no auth header.
        if (token != null) {
            params.addHeader("auth",token.getToken());
        }
        params.setConnectTimeout(1000 * 600);
        params.setReadTimeout(1000 * 600);
        params.setMultipart(true);
        // getString throws on the first missing key, so the parameters after it, including the
        // file part, are not added, yet the request is still posted below.
        try {
            JSONObject jsonObject = new JSONObject(transferInfo.getParams());
            params.addBodyParameter("createTime", jsonObject.getString("createTime"));
            params.addBodyParameter("bizCode", jsonObject.getString("bizCode"), null);
            params.addBodyParameter("bizId", jsonObject.getString("bizId"), null);
            params.addBodyParameter("file", new File(transferInfo.getFileSavePath()), null);
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.setExecutor(executor);
        params.setCancelFast(true);
        Callback.Cancelable cancelable = x.http().post(params, uploadCallback);
        uploadCallback.setCancelable(cancelable);

        callbackMap.put(transferInfo, uploadCallback);
        // Unlike startDownload, a restarted upload is not removed from uploadDoneInfoList.
        if (uploadRunningInfoList.contains(transferInfo)) {
            int index = uploadRunningInfoList.indexOf(transferInfo);
            uploadRunningInfoList.remove(transferInfo);
            uploadRunningInfoList.add(index, transferInfo);
        } else {
            uploadRunningInfoList.add(transferInfo);
        }
    }
    /**
     * Description: 停止任务
     *
     * @param index 队列位置
     */
    public void stopDownload(int index) {
        // get throws IndexOutOfBoundsException for a bad index, unlike getDownloadRunningInfo,
        // which returns null.
        TransferInfo transferInfo = downloadRunningInfoList.get(index);
        stopDownload(transferInfo);
    }

    /**
     * Description: 停止任务
     *
     * @param transferInfo
     */
    public void stopDownload(TransferInfo transferInfo) {
        // Cancelling leaves the task in callbackMap and in the running list, so it can be
        // restarted by index or by startAllDownload.
        Callback.Cancelable cancelable = callbackMap.get(transferInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 停止所有下载
     */
    public void stopAllDownload() {
        // Iterates the live list directly; cancel must not change downloadRunningInfoList during
        // the loop.
        for (TransferInfo transferInfo : downloadRunningInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(transferInfo);
if (cancelable!=null)
            cancelable.cancel();
        }
    }

    /**
     * 开始所有下载
     */
    public void startAllDownload(){
        try {
            // Iterates a copy because startDownload removes and re-adds entries in
            // downloadRunningInfoList.
            for (TransferInfo transferInfo:new ArrayList<>(downloadRunningInfoList)){
                TransferCallback transferCallback  = callbackMap.get(transferInfo);
                if (transferCallback!=null){
                    // The old callback is cancelled first, so switchViewHolder in startDownload
                    // will most likely refuse the new holder and start a fresh request.
                    transferCallback.cancel();
                }
                transferInfo.setState(TransferState.WAITING);
                Log.e("测试下载", "设置状态为 " + transferInfo.getState().name());
                // The WAITING state is saved before restarting; any exception stops the loop, and
                // later tasks stay as they were.
                updateTransferInfo(transferInfo);
                startDownload(transferInfo.getUrl(), transferInfo.getLabel(), transferInfo.getFileSavePath(),
                        transferInfo.isAutoResume(), transferInfo.getParams(), null);
            }
        }catch (Exception e){
            LogUtil.e(e.getMessage(), e);

        }
    }



    /**
     * Description: 删除下载任务
     *
     * @param index 任务列表索引
     */
    public void removeDownload(int index) throws DbException {
        // The row is deleted before the request is cancelled and the entry dropped from the list.
        TransferInfo transferInfo = downloadRunningInfoList.get(index);
        db.delete(transferInfo);
        stopDownload(transferInfo);
        // remove(int) drops the entry by position; the callbackMap entry stays.
        downloadRunningInfoList.remove(index);
    }

    /**
     * 删除下载
     *
     * @param transferInfo
     * @throws DbException
     */
    public void removeDownload(TransferInfo transferInfo) throws DbException {
        db.delete(transferInfo);
        stopDownload(transferInfo);
        downloadRunningInfoList.remove(transferInfo);
    }

    public int getDownloadRunningListCount() {
        return downloadRunningInfoList.size();
    }

    /**
     * Returns null outside 0 to size-1 instead of throwing.
     */
    public TransferInfo getDownloadRunningInfo(int position) {
        if (position >= 0 && position < downloadRunningInfoList.size()) {
            return downloadRunningInfoList.get(position);
        }
        return null;
    }

    public int getDownloadDoneListCount() {
        return downloadDoneInfoList.size();
    }

    public TransferInfo getDownloadDoneInfo(int position) {
        if (position >= 0 && position < downloadDoneInfoList.size()) {
            return downloadDoneInfoList.get(position);
        }
        return null;
    }

    /**
     * The event is posted only when the task was in the running list, so a repeated call posts
     * nothing; the type check keeps upload records out of the download done list.
     */
    public void switchToFinishDownload(TransferInfo transferInfo) {
        boolean isRemove = downloadRunningInfoList.contains(transferInfo);
        downloadRunningInfoList.remove(transferInfo);
        if (!downloadDoneInfoList.contains(transferInfo) && transferInfo.getDownloadType() == 0) {
            // Inserting at index 0 puts the newest finished download first.
            downloadDoneInfoList.add(0, transferInfo);
        }
        if (isRemove)
        EventBus.getDefault().post(new TransDoneEvent());


    }


    /**
     * Description: 停止上传任务
     *
     * @param index 队列位置
     */
    public void stopUpload(int index) {
        // Delegates to stopDownload(TransferInfo), which cancels through the same callbackMap.
        TransferInfo transferInfo = uploadRunningInfoList.get(index);
        stopDownload(transferInfo);
    }

    /**
     * Description: 停止任务
     *
     * @param transferInfo
     */
    public void stopUpload(TransferInfo transferInfo) {
        Callback.Cancelable cancelable = callbackMap.get(transferInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 开始所有上传
     */
    public void startAllUpload(){
        try {
            // Copies the list because startUpload reorders uploadRunningInfoList while this loop
            // runs.
            for (TransferInfo transferInfo:new ArrayList<>(uploadRunningInfoList)){
                TransferCallback transferCallback  = callbackMap.get(transferInfo);
                if (transferCallback!=null){
                    transferCallback.cancel();
                }
                transferInfo.setState(TransferState.WAITING);
                Log.e("测试上传", "设置状态为 " + transferInfo.getState().name());
                updateTransferInfo(transferInfo);
                startUpload(transferInfo.getUrl(), transferInfo.getLabel(), transferInfo.getFileSavePath(),
                        transferInfo.getParams(), null);
            }
        }catch (Exception e){
            LogUtil.e(e.getMessage(), e);

        }
    }

    /**
     * 停止所有上传
     */
    public void stopAllUpload() {
        for (TransferInfo transferInfo : uploadRunningInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(transferInfo);
            if (cancelable!=null)
                cancelable.cancel();
        }
    }

    /**
     * Description: 删除上传任务
     *
     * @param index 任务列表索引
     */
    public void removeUpload(int index) throws DbException {
        // Deletes the row, cancels through the shared map, then removes the entry by position.
        TransferInfo transferInfo = uploadRunningInfoList.get(index);
        db.delete(transferInfo);
        stopDownload(transferInfo);
        uploadRunningInfoList.remove(index);
    }

    /**
     * 删除上传
     *
     * @param transferInfo
     * @throws DbException
     */
    public void removeUpload(TransferInfo transferInfo) throws DbException {
        db.delete(transferInfo);
        stopDownload(transferInfo);
        uploadRunningInfoList.remove(transferInfo);
    }

    public int getUploadRunningListCount() {
        return uploadRunningInfoList.size();
    }

    public TransferInfo getUploadRunningInfo(int position) {
        if (position >= 0 && position < uploadRunningInfoList.size()) {
            return uploadRunningInfoList.get(position);
        }
        return null;
    }

    public int getUploadDoneListCount() {
        return uploadDoneInfoList.size();
    }

    public TransferInfo getUploadDoneInfo(int position) {
        if (position >= 0 && position < uploadDoneInfoList.size()) {
            return uploadDoneInfoList.get(position);
        }
        return null;
    }

    /**
     * Same rule as switchToFinishDownload: one event per task that actually left the running list,
     * with the newest placed first.
     */
    public void switchToFinishUpload(TransferInfo transferInfo) {
        boolean isRemove =uploadRunningInfoList.contains(transferInfo);
        uploadRunningInfoList.remove(transferInfo);
        if (!uploadDoneInfoList.contains(transferInfo) && transferInfo.getDownloadType() == 1) {
            uploadDoneInfoList.add(0, transferInfo);
        }
        if (isRemove)
            EventBus.getDefault().post(new TransDoneEvent());
    }
}
