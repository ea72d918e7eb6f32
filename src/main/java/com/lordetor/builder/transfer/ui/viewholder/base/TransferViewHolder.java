/*
 * Base for objects that tie a transfer's TransferInfo to a row view and receive that transfer's
 * lifecycle callbacks. The constructor stores the info and uses xUtils injection to fill the
 * subclass's annotated view fields and bind its click handlers from the given view. Subclasses
 * implement the callbacks. The shared addUpFile turns a server reply to an upload into database
 * records and then posts a TransDoneEvent.
 */
package com.lordetor.builder.transfer.ui.viewholder.base;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.event.transfer.TransDoneEvent;
import com.lordetor.builder.transfer.TransferInfo;
import com.lordetor.builder.utils.DbUtil;
import com.lordetor.common.net.ReponseModel;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public abstract class TransferViewHolder {

    /**
     * The transfer this holder shows; update replaces it when the row is reused.
     */
    protected TransferInfo transferInfo;

    public TransferViewHolder(View view, TransferInfo transferInfo) {
        this.transferInfo = transferInfo;
        // Injection happens here, before subclass field initializers run, so a subclass view field
        // given an initializer would overwrite the injected view.
        x.view().inject(this, view);
    }

    public final TransferInfo getTransferInfo() {
        return transferInfo;
    }

    /**
     * 更新该对象的下载信息
     */
    public void update(TransferInfo info) {
        // Only swaps the info; subclasses that show it must redraw themselves.
        this.transferInfo = info;
    }

    /**
     * 当任务等待
     */
    public abstract void onWaiting();

    /**
     * 当任务开始
     */
    public abstract void onStarted();

    /**
     * 当任务下载中
     *
     * @param total 总大小
     * @param current 当前下载大小
     */
    public abstract void onLoading(long total, long current);

    /**
     * 当任务下载完成
     *
     * @param result 下载结果
     */
    public abstract void onSuccess(String result);

    /**
     * 当任务下载完成
     *
     * @param file 下载完成的文件
     */
    public abstract void onSuccess(File file);
    /**
     * 当任务是否错误
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);

    /**
     * 当任务退出
     */
    public abstract void onCancelled(Callback.CancelledException cex);

    /**
     * Steps run in order: store the returned file record, add its file id as uuid to the
     * transfer's JSON params and save the transfer, store a link between that id and the local
     * path, then post a TransDoneEvent. A failure outside the inner try stops the remaining steps,
     * including the event.
     */
    protected void addUpFile(String result) throws Exception {
        //处理成功之后，设置存入数据库
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
        Log.e("api-call-body", "上传成功"+result);
        // Parsing or a null getData() throws out of this method before anything after it runs. The
        // callers catch that and report it with a toast.
        ReponseModel<DocFileItemModel> cgResult = gson.fromJson(result, new TypeToken<ReponseModel<DocFileItemModel>>() {
        }.getType());

        DbUtil.save(cgResult.getData());
        try {
            // Any failure here, such as params that are not a JSON object, is swallowed, so the
            // link record and the event still follow.
            JSONObject map=new JSONObject(transferInfo.getParams());
            map.put("uuid", cgResult.getData().getFileId());
            transferInfo.setParams(map.toString());
            DbUtil.update(transferInfo);
        }catch (Exception ex){}

        FileRelItemModel fileRel=new FileRelItemModel();
        // Links the server's file id to this transfer's local file path.
        fileRel.setUUID(cgResult.getData().getFileId());
        fileRel.setLocalPath(transferInfo.getFileSavePath());
        DbUtil.save(fileRel);

        EventBus.getDefault().post(new TransDoneEvent());
    }

    /**
     * Plain holder of ids, name, file type, resource fields, size and suffix, with a getter and
     * setter for each field. It is a non-static inner class, so each instance belongs to an
     * enclosing holder.
     */
    class FolderFileAddParam {
        String Id;
        String RFId;
        String FileId;
        String Name;
        int FileType;
        String RourceId;
        int RourceType;
        long Size;
        String FileSuffixName;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getRFId() {
            return RFId;
        }

        public void setRFId(String RFId) {
            this.RFId = RFId;
        }

        public String getFileId() {
            return FileId;
        }

        public void setFileId(String fileId) {
            FileId = fileId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getFileType() {
            return FileType;
        }

        public void setFileType(int fileType) {
            FileType = fileType;
        }

        public String getRourceId() {
            return RourceId;
        }

        public void setRourceId(String rourceId) {
            RourceId = rourceId;
        }

        public int getRourceType() {
            return RourceType;
        }

        public void setRourceType(int rourceType) {
            RourceType = rourceType;
        }

        public long getSize() {
            return Size;
        }

        public void setSize(long size) {
            Size = size;
        }

        public String getFileSuffixName() {
            return FileSuffixName;
        }

        public void setFileSuffixName(String fileSuffixName) {
            FileSuffixName = fileSuffixName;
        }
    }


}
