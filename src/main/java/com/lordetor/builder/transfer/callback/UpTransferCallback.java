/*
 * Plays the same role as the download callback for upload requests, whose result is a String.
 * Handlers save each state change and progress tick into the bound TransferInfo through the
 * TransferManager. They then pass the event to the view holder while it still shows that
 * TransferInfo. Unlike the download path, success only records FINISHED with zero speed: the
 * record is not moved to another list and no file link is saved. setDownloadManager must be called
 * first.
 */
package com.lordetor.builder.transfer.callback;

import com.lordetor.builder.transfer.TransferState;
import com.lordetor.builder.transfer.ui.viewholder.base.TransferViewHolder;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class UpTransferCallback extends TransferCallback implements
        Callback.CommonCallback<String>,
        Callback.ProgressCallback<String>,
        Callback.Cancelable {

    /**
     * A null holder leaves downloadInfo unset, and every handler below then fails on it, so pass a
     * bound holder.
     */
    public UpTransferCallback(TransferViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    @Override
    public void onWaiting() {
        // Save errors are logged and the holder is still notified.
        try {
            downloadInfo.setState(TransferState.WAITING);
            downloadManager.updateTransferInfo(downloadInfo);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }

        TransferViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        try {
            downloadInfo.setState(TransferState.STARTED);
            downloadManager.updateTransferInfo(downloadInfo);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }

        TransferViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        try {
            downloadInfo.setState(TransferState.STARTED);

            // A non-positive total leaves length and progress unchanged; 300 of 1200 bytes sent
            // gives progress 25.
            if (total > 0) {
                downloadInfo.setFileLength(total);
                downloadInfo.setProgress((int) (current * 100 / total));
            }

            long speed = 0;
            long nowTime = Calendar.getInstance().getTimeInMillis();
            long lastTime = downloadInfo.getUpdateTime();
            long lastLength = downloadInfo.getDownloadLength();
            // Speed is 0 until a previous sample exists. It is in bytes per millisecond. Two ticks
            // in the same millisecond also report 0.
            if (lastLength != 0 && lastTime != 0 && nowTime > lastTime) {
                // For example, 6000 more bytes over 3000 ms gives 2.
                speed = (current - lastLength) / (nowTime - lastTime);
            }

            // Stored after the speed step, which needs the previous tick's values in these fields.
            downloadInfo.setUpdateTime(nowTime);
            downloadInfo.setDownloadLength(current);
            downloadInfo.setSpeed(speed);

            downloadManager.updateTransferInfo(downloadInfo);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }

        TransferViewHolder viewHolder = getViewHolder();
        if (viewHolder != null) {
            viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onFinished() {
        // Resets the cancel flag so a later check of isStopped reads only the saved state.
        cancelled = false;
    }

    @Override
    public boolean switchViewHolder(TransferViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }
        // Locked on this class, which the upload success, error and cancel handlers also lock, so
        // a rebind and a final state write never interleave.
        synchronized (UpTransferCallback.class) {
            if (downloadInfo != null && isStopped()) {
                return false;
            }
            downloadInfo = viewHolder.getTransferInfo();
            this.viewHolderRef = new WeakReference<TransferViewHolder>(viewHolder);
            return true;
        }
    }

    @Override
    public void onSuccess(String result) {
        synchronized (UpTransferCallback.class) {
            // A DbException here is logged and the holder is still told of the result.
            try {
                downloadInfo.setState(TransferState.FINISHED);
                downloadInfo.setSpeed(0);
                downloadManager.updateTransferInfo(downloadInfo);

            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            TransferViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (UpTransferCallback.class) {
            try {
                // Zero speed keeps a failed row from showing its last rate.
                downloadInfo.setState(TransferState.ERROR);
                downloadInfo.setSpeed(0);
                downloadManager.updateTransferInfo(downloadInfo);
            } catch (DbException e) {
                LogUtil.e(e.getMessage(), e);
            }

            TransferViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onError(ex, isOnCallback);
            }
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex) {
        synchronized (UpTransferCallback.class) {
            try {
                downloadInfo.setState(TransferState.STOPPED);
                downloadInfo.setSpeed(0);
                downloadManager.updateTransferInfo(downloadInfo);
            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            TransferViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onCancelled(cex);
            }
        }
    }
}
