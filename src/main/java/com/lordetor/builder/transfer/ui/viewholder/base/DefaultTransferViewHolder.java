/*
 * Handles transfer callbacks without drawing anything. Waiting, start, progress, error and cancel
 * events are ignored. An upload's String reply is recorded through the base addUpFile, with a
 * toast if that fails, and a finished download file only posts a TransDoneEvent for listeners to
 * refresh.
 */
package com.lordetor.builder.transfer.ui.viewholder.base;

import android.view.View;
import android.widget.Toast;

import com.lordetor.builder.event.transfer.TransDoneEvent;
import com.lordetor.builder.transfer.TransferInfo;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

public class DefaultTransferViewHolder extends TransferViewHolder {

    public DefaultTransferViewHolder(View view, TransferInfo transferInfo) {
        super(view, transferInfo);
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current) {

    }

    @Override
    public void onSuccess(String result) {
        try {
            addUpFile(result);
        } catch (Exception ex) {
            Toast.makeText(x.app(), "上传记录保存失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(File file) {
        //下载完成后进行刷新
        EventBus.getDefault().post(new TransDoneEvent());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

}
