/*
 * Tracks one download request through its xUtils callbacks. Each handler writes the new state into
 * the bound TransferInfo, and on progress ticks also the file length, percent and speed. It saves
 * the record through the TransferManager, then forwards the event to the view holder if that
 * holder still shows this same TransferInfo. switchViewHolder lets another row take over the
 * display while the transfer runs, and refuses once it has stopped. On success the record also
 * goes to switchToFinishDownload and the file is linked to its item. setDownloadManager must be
 * called before any handler runs, since each one uses downloadManager.
 */
package com.lordetor.builder.transfer.callback;

import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.transfer.TransferState;
import com.lordetor.builder.transfer.ui.viewholder.base.TransferViewHolder;
import com.lordetor.builder.utils.DbUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;

public class DownTransferCallback extends TransferCallback implements
        Callback.CommonCallback<File>,
        Callback.ProgressCallback<File>,
        Callback.Cancelable {

    /**
     * The holder must not be null: the binding is then skipped, downloadInfo stays null, and every
     * handler below relies on it.
     */
    public DownTransferCallback(TransferViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }

    @Override
    public void onWaiting() {
        // A DbException is only logged, so the holder is still told even when the new state was
        // not saved.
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
            // Each tick sets STARTED again, so the saved state stays STARTED while bytes keep
            // arriving.
            downloadInfo.setState(TransferState.STARTED);

            // When the length is unknown, total is not positive. Length and progress then keep
            // their last values and no division by zero occurs. With total 2048 and current 512
            // the progress is 25.
            if (total > 0) {
                downloadInfo.setFileLength(total);
                downloadInfo.setProgress((int) (current * 100 / total));
            }

            long speed = 0;
            long nowTime = Calendar.getInstance().getTimeInMillis();
            long lastTime = downloadInfo.getUpdateTime();
            long lastLength = downloadInfo.getDownloadLength();
            // Speed stays 0 on the first tick, because there is no previous sample yet. It is
            // bytes per millisecond: 4096 more bytes over 2000 ms gives 2. Two ticks in the same
            // millisecond leave speed at 0 rather than dividing by zero.
            if (lastLength != 0 && lastTime != 0 && nowTime > lastTime) {
                speed = (current - lastLength) / (nowTime - lastTime);
            }

            // Time and length are stored only after the speed is worked out, because that step
            // reads the previous tick's values from these same fields.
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
        // Clears the flag set by cancel(), so isStopped afterwards depends only on the saved
        // state.
        cancelled = false;
    }

    /**
     * Same rule as the base method, but guarded by this class's lock. The success, error and
     * cancel handlers of every download callback hold that lock too, so a rebind cannot interleave
     * with a final state change.
     */
    @Override
    public boolean switchViewHolder(TransferViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }
        synchronized (DownTransferCallback.class) {
            // A stopped transfer keeps its current holder, and the caller gets false.
            if (downloadInfo != null && isStopped()) {
                return false;
            }
            downloadInfo = viewHolder.getTransferInfo();
            this.viewHolderRef = new WeakReference<TransferViewHolder>(viewHolder);
            return true;
        }
    }

    @Override
    public void onSuccess(File result) {
        synchronized (DownTransferCallback.class) {
            try {
                // If either database call throws, control jumps to the outer catch and the uuid
                // link below is skipped as well.
                downloadInfo.setState(TransferState.FINISHED);
                downloadInfo.setSpeed(0);
                downloadManager.updateTransferInfo(downloadInfo);
                downloadManager.switchToFinishDownload(downloadInfo);

                // Links the downloaded file to its item by the "uuid" in params. Missing or
                // malformed params, or a save failure, are logged, so the download still counts
                // as finished without the link.
                try {
                    JSONObject obj = new JSONObject(downloadInfo.getParams());
                    String uuid = obj.getString("uuid");

                    FileRelItemModel f = new FileRelItemModel();
                    f.setUUID(uuid);
                    f.setLocalPath(result.getAbsolutePath());
                    DbUtil.save(f);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }
            } catch (DbException ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            // The holder is told of success even when the saves above failed.
            TransferViewHolder viewHolder = getViewHolder();
            if (viewHolder != null) {
                viewHolder.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        synchronized (DownTransferCallback.class) {
            try {
                // Speed is zeroed so a failed row shows no stale rate.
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
        synchronized (DownTransferCallback.class) {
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
