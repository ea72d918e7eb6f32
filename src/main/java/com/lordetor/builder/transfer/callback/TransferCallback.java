/*
 * Holds what every transfer callback shares: the TransferInfo being tracked, the TransferManager
 * that saves it, a weakly held view holder and the request's cancel handle. getViewHolder returns
 * the holder only while it still shows the same TransferInfo, so a recycled list row never
 * receives another transfer's events. cancel marks the callback and passes the call on to the
 * request.
 */
package com.lordetor.builder.transfer.callback;

import com.lordetor.builder.transfer.TransferInfo;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.TransferState;
import com.lordetor.builder.transfer.ui.viewholder.base.TransferViewHolder;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback;

public abstract class TransferCallback implements Callback.Cancelable {
    protected TransferManager downloadManager;
    protected TransferInfo downloadInfo;
    public void setDownloadManager(TransferManager downloadManager) {
        this.downloadManager = downloadManager;
    }
    protected Callback.Cancelable cancelable;
    protected boolean cancelled = false;
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }
    /**
     * Held weakly so a row that leaves the screen is not kept alive by a running transfer; get()
     * may then return null.
     */
    protected WeakReference<TransferViewHolder> viewHolderRef;
    public TransferCallback() {
    }
    public TransferCallback(TransferViewHolder viewHolder) {
        switchViewHolder(viewHolder);
    }
    public TransferViewHolder getViewHolder() {
        TransferViewHolder viewHolder = null;
        if (this.viewHolderRef != null) {
            viewHolder = viewHolderRef.get();
            if (viewHolder != null) {
                TransferInfo vhTransferInfo = viewHolder.getTransferInfo();
                // The row now shows a different transfer, or this callback has no TransferInfo
                // yet.
                if (this.downloadInfo == null || !this.downloadInfo.equals(vhTransferInfo)) {
                    return null;
                }
            }
        }
        return viewHolder;
    }
    public boolean switchViewHolder(TransferViewHolder viewHolder) {
        if (viewHolder == null) {
            return false;
        }
        synchronized (TransferCallback.class) {
            if (this.downloadInfo != null && isStopped()) {
                return false;
            }
            this.downloadInfo = viewHolder.getTransferInfo();
            this.viewHolderRef = new WeakReference<TransferViewHolder>(viewHolder);
            return true;
        }
    }

    /**
     * downloadInfo must be set. Stopped means cancelled, or a state whose value is above
     * STARTED's.
     */
    protected boolean isStopped() {
        TransferState state = downloadInfo.getState();
        return this.isCancelled() || state.value() > TransferState.STARTED.value();
    }


    @Override
    public void cancel() {
        // The flag is set even when no request handle has been given yet.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
