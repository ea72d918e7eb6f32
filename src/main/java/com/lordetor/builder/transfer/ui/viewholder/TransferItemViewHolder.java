/*
 * Draws one row of the transfer list and acts as the progress callback for that row's transfer.
 * The adapter builds it with a TransferInfo, a type, the manager and the adapter itself; type 0
 * means download and any other value means upload. The start/stop button starts or stops the
 * transfer through the manager, and each lifecycle callback redraws the row from the current
 * TransferInfo. A redraw formats sizes, speed and state, moves finished transfers to the manager's
 * finished lists, and then asks the adapter to redraw the whole list.
 */
package com.lordetor.builder.transfer.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordetor.builder.R;
import com.lordetor.builder.event.transfer.TransDoneEvent;
import com.lordetor.builder.transfer.TransferInfo;
import com.lordetor.builder.transfer.TransferManager;
import com.lordetor.builder.transfer.TransferState;
import com.lordetor.builder.transfer.ui.viewholder.base.TransferViewHolder;
import com.lordetor.builder.utils.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransferItemViewHolder extends TransferViewHolder {
    /**
     * The owning adapter; refresh ends by calling notifyDataSetChanged on it, so it must be set
     * before the first refresh.
     */
    private TransferListAdapter downloadListAdapter;
    private TransferManager transferManager;
    /**
     * 0 selects the download calls, icons and texts; every other value selects the upload ones.
     */
    private int type = 0;

    @ViewInject(R.id.download_icon)
    ImageView imgIcon;

    @ViewInject(R.id.download_label)
    TextView txtLabel;
    @ViewInject(R.id.download_info)
    TextView txtInfo;
    @ViewInject(R.id.download_speed)
    TextView txtSpeed;

    @ViewInject(R.id.download_stop_btn)
    ImageView btnStop;

    /**
     * Formats the finish time shown on FINISHED rows.
     */
    private SimpleDateFormat format;
    /**
     * Formats speeds above 1024 k/s as m/s with two decimals.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public TransferItemViewHolder(View view, TransferInfo transferInfo, int type, TransferManager transferManager, TransferListAdapter downloadListAdapter) {
        super(view, transferInfo);
        this.transferManager = transferManager;
        this.type = type;
        this.downloadListAdapter = downloadListAdapter;
        this.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Runs only after the adapter is assigned, because refresh ends by notifying it; the views
        // were already injected by the base constructor.
        this.refresh();
    }

    /** 开始/暂停 */
    @Event(R.id.download_stop_btn)
    private void toggleEvent(View view) {
        // Bound to the button by the xUtils @Event annotation. A failed or stopped transfer is
        // started again with this holder as its callback, a waiting or running one is stopped, and
        // a finished one only shows a toast; any other state does nothing.
        TransferState state = transferInfo.getState();
        switch (state) {
            case ERROR:
            case STOPPED:
                try {
                    if (type == 0) {
                        transferManager.startDownload(
                                transferInfo.getUrl(),
                                transferInfo.getLabel(),
                                transferInfo.getFileSavePath(),
                                transferInfo.isAutoResume(),
                                transferInfo.getParams(),
                                this);
                    } else {
                        transferManager.startUpload(
                                transferInfo.getUrl(),
                                transferInfo.getLabel(),
                                transferInfo.getFileSavePath(),
                                transferInfo.getParams(),
                                this);
                    }
                } catch (DbException e) {
                    // A database error while registering the transfer only shows a toast, and the
                    // row is not redrawn here.
                    Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                }
                break;
            case WAITING:
            case STARTED:
                if (type == 0) {
                    transferManager.stopDownload(transferInfo);
                } else {
                    transferManager.stopUpload(transferInfo);
                }
                break;
            case FINISHED:
                Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void update(TransferInfo transferInfo) {
        super.update(transferInfo);
        // Rebinds the recycled row to another transfer and redraws it at once.
        this.refresh();
    }

    /**
     * 当任务等待
     */
    @Override
    public void onWaiting() {
        this.refresh();
    }

    /**
     * 当任务开始
     */
    @Override
    public void onStarted() {
        this.refresh();
    }

    /**
     * 当任务下载中
     *
     * @param total 总大小
     * @param current 当前下载大小
     */
    @Override
    public void onLoading(long total, long current) {
        refresh();
    }

    /**
     * 当任务下载完成
     *
     * @param result 下载结果
     */
    @Override
    public void onSuccess(String result) {
        // The String result is handled as the server reply to an upload. If recording it fails on
        // bad JSON or missing data, only a toast is shown, and the row is redrawn either way.
        try {
            addUpFile(result);
        } catch (Exception ex) {
            Toast.makeText(x.app(), "上传记录保存失败", Toast.LENGTH_LONG).show();
        }
        refresh();
    }

    /**
     * 当任务下载完成
     */
    @Override
    public void onSuccess(File file) {
        //下载完成后进行刷新
        EventBus.getDefault().post(new TransDoneEvent());
    }

    /**
     * 当任务是否错误
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Errors and cancellation only redraw; the text comes from the TransferInfo state, so a
        // row in ERROR or STOPPED shows its retry or resume text.
        refresh();
    }

    /**
     * 当任务退出
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        refresh();
    }

    /**
     * Turns a byte count into text using 1024 steps and integer maths. The decimals are
     * zero-padded hundredths, so 1.05 MB is shown as "1.05MB". Example: 1,572,864 bytes becomes
     * 1536 KB, then 153600 hundredths of a MB, which prints "1.50MB".
     */
    private String getPrintSize(long size) {
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        } else {
            // From here size counts hundredths of a MB; for example, 1536 KB becomes 153600.
            size = size * 100 / 1024;
        }
        if (size / 100 < 1024) {
            return String.valueOf((int) (size / 100)) + "."
                    + String.format(Locale.US, "%02d", (int) (size % 100)) + "MB";
        } else {
            // Drops the leftover hundredths before dividing, so the GB figure comes from whole MB:
            // 153650 (1536.50 MB) becomes 1536, then 153600, then 150, which prints as 1.50GB.
            size = size / 100 * 100 / 1024;
        }
        return String.valueOf(size / 100) + "."
                + String.format(Locale.US, "%02d", size % 100) + "GB";
    }

    /**
     * 更新进度
     */
    public void refresh() {
        // There is nothing to draw until a TransferInfo is bound.
        if (transferInfo == null) {
            return;
        }

        // The label is the last part of the save path, not the stored label.
        File file = new File(transferInfo.getFileSavePath());
        txtLabel.setText(file.getName());

        String strTmp = getPrintSize(transferInfo.getDownloadLength()) + "/"
                + getPrintSize(transferInfo.getFileLength());
        txtInfo.setText(strTmp);

        long speedTmp = transferInfo.getSpeed();
        // Scales the speed by 1000/1024 and treats the result as k/s. For example, 2048 becomes
        // 2000, which is over 1024 and prints as 1.95 m/s, while exactly 1024 stays 1024 k/s;
        // negative values show as 0 k/s.
        speedTmp = speedTmp * 1000 / 1024;
        String strSpeed = "";
        if (speedTmp > 1024) {
            strSpeed = df.format((double)speedTmp / 1024) + " m/s";
        } else if (speedTmp < 0) {
            strSpeed = "0 k/s";
        } else {
            strSpeed = speedTmp + " k/s";
        }

        FileUtil.updateFileIconStyle(imgIcon, file.getName());

        txtSpeed.setText(strSpeed);

        //默认显示按钮和速度
        btnStop.setVisibility(View.VISIBLE);
        // These defaults are set before the state switch because a reused row may still have the
        // button and speed hidden from an earlier FINISHED item.
        txtSpeed.setVisibility(View.VISIBLE);

        //默认图标按下载/上传区分
        btnStop.setImageResource(type == 0 ? R.drawable.item_content_download : R.drawable.item_content_upload);

        switch (transferInfo.getState()) {
            case WAITING:
            case STARTED:
                btnStop.setImageResource(R.drawable.item_content_start);
                txtSpeed.setText(type == 0 ? "暂停下载" : "暂停上传");
                // The speed text, set last, is what running rows show.
                txtSpeed.setText(strSpeed);
                break;
            case ERROR:
                btnStop.setImageResource(type == 0 ? R.drawable.item_content_download : R.drawable.item_content_upload);
                txtSpeed.setText(type == 0 ? "重新下载" : "重新上传");
                break;
            case STOPPED:
                btnStop.setImageResource(type == 0 ? R.drawable.item_content_download : R.drawable.item_content_upload);
                txtSpeed.setText(type == 0 ? "继续下载" : "继续上传");
                break;
            case FINISHED:
                // Finished rows hide the button and speed and show the transferred size followed
                // by the formatted last update time.
                btnStop.setVisibility(View.GONE);
                txtSpeed.setVisibility(View.GONE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(transferInfo.getUpdateTime());
                txtInfo.setText(getPrintSize(transferInfo.getDownloadLength())+"  "+format.format(calendar.getTime()));
                // This move to the manager's finished download or upload list happens on every
                // redraw while the state is FINISHED.
                if (type == 0)
                    transferManager.switchToFinishDownload(transferInfo);
                else
                    transferManager.switchToFinishUpload(transferInfo);
                break;
            default:
                btnStop.setImageResource(type == 0 ? R.drawable.item_content_download : R.drawable.item_content_upload);
                txtSpeed.setText("");
                break;
        }
        // Tells the adapter its data changed, so the list re-reads counts and rows, including any
        // move made above.
        downloadListAdapter.notifyDataSetChanged();
    }
}
