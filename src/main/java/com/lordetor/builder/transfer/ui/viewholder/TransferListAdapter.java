/*
 * Feeds one list of transfers from the TransferManager to a list view. The type chosen at
 * construction picks the list: 0 is running downloads, 1 finished downloads, 2 running uploads and
 * 3 finished uploads, and any other value gives an empty list. getView builds a
 * TransferItemViewHolder or reuses one through the view tag. For any item not yet finished, it
 * then asks the manager to start the transfer with that holder as callback.
 */
package com.lordetor.builder.transfer.ui.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lordetor.builder.R;
import com.lordetor.builder.transfer.TransferInfo;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.TransferState;

import org.xutils.ex.DbException;
import org.xutils.x;

public class TransferListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports an empty list.
     */
    private TransferManager transferManager;
    /**
     * This value is passed to each holder, except that 1 is passed as 0 because the holder treats
     * only 0 as a download; types 2 and 3 take the upload branches there.
     */
    private int type = 0;

    public TransferListAdapter(Context context, int type, TransferManager transferManager) {
        mInflater = LayoutInflater.from(context);
        this.transferManager = transferManager;
        this.type = type;
    }


    @Override
    public int getCount() {
        if (transferManager == null) {
            return 0;
        }
        if (type == 0) {
            return transferManager.getDownloadRunningListCount();
        }
        if (type == 1) {
            return transferManager.getDownloadDoneListCount();
        }
        if (type == 2) {
            return transferManager.getUploadRunningListCount();
        }
        if (type == 3) {
            return transferManager.getUploadDoneListCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (type == 0) {
            return transferManager.getDownloadRunningInfo(position);
        }
        if (type == 1) {
            return transferManager.getDownloadDoneInfo(position);
        }
        if (type == 2) {
            return transferManager.getUploadRunningInfo(position);
        }
        if (type == 3) {
            return transferManager.getUploadDoneInfo(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with an item when the lists change.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        TransferItemViewHolder viewHolder = null;

        TransferInfo downLoadInfo = (TransferInfo) this.getItem(position);
        // With no item, the recycled view is returned unchanged, and it may be null.
        if (downLoadInfo == null) {
            return view;
        }

        if (view == null) {
            // Inflated without a parent, so the parent's layout params are not applied to the row
            // root.
            view = mInflater.inflate(R.layout.download_item, null);
            viewHolder = new TransferItemViewHolder(view, downLoadInfo, type == 1 ? 0 : type, transferManager, this);
            // The holder is kept in the tag so a recycled view can be rebound without inflating
            // again.
            view.setTag(viewHolder);
            viewHolder.refresh();
        } else {
            viewHolder = (TransferItemViewHolder) view.getTag();
            // Rebinds the reused holder to this position's item and redraws it.
            viewHolder.update(downLoadInfo);
        }
        //如果是没下载完，在获取状态后下载
        Log.e("测试下载",viewHolder==null ? "Adapter中viewHolder为空" : "Adapter中viewHolder不为空" + String.valueOf(viewHolder.getClass()));
        Log.e("测试下载", "Adapter中状态为 " + downLoadInfo.getState().name());

        // Runs on each call for an item whose state value is below FINISHED, so every redraw of an
        // unfinished row hands it to the manager again with this row's holder as callback. Type 0
        // starts a download; any other type starts an upload.
        if (downLoadInfo.getState().value() <TransferState.FINISHED.value()){
            try {
                if (type == 0){
                    Log.e("测试下载", "Adapter中开始下载");
                    transferManager.startDownload(
                            downLoadInfo.getUrl(),
                            downLoadInfo.getLabel(),
                            downLoadInfo.getFileSavePath(),
                            downLoadInfo.isAutoResume(),
                            downLoadInfo.getParams(),
                            viewHolder);
                }else{
                    transferManager.startUpload(
                            downLoadInfo.getUrl(),
                            downLoadInfo.getLabel(),
                            downLoadInfo.getFileSavePath(),
                            downLoadInfo.getParams(),
                            viewHolder);
                }
            } catch (DbException ex) {
                // A database error shows a toast, and the row is still returned.
                Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
            }
        }
        return view;
    }
}
