/*
 * Downloads a URL into a "jzt" folder in public external storage while a horizontal progress
 * dialog tracks the bytes received, then hands the saved file to FileOpenUtils to open it. Errors
 * show a toast, and success, error, cancel and finish each dismiss the dialog.
 */
package com.lordetor.builder.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lordetor.common.net.ServerSetting;
import com.lordetor.common.utils.FileUriUtil;
import com.lordetor.common.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载附件
 */

public class DownloadUtil {
    public static void download(String url, final Context context) throws UnsupportedEncodingException {
        // When external storage is not mounted, the method returns silently: no dialog, no request
        // and no message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final ProgressDialog mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("正在下载...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            String realName = FileUriUtil.getName(url);
            // A name longer than 30 characters is replaced by the current time in milliseconds,
            // which drops the extension and leaves a bare digit string.
            if (realName.length() > 30) {
                realName = "" + System.currentTimeMillis();
            }
            File dir = Environment.getExternalStoragePublicDirectory("jzt");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(Environment.getExternalStoragePublicDirectory("jzt"), realName);
            // An older file with the same name is removed first, so the download does not land on
            // stale content.
            if (file.exists())
                file.delete();
            // Uri.encode leaves the listed characters as they are, so slashes, query separators
            // and existing percent escapes survive, while spaces and other characters are
            // percent-encoded.
            RequestParams params = new RequestParams(Uri.encode(ServerSetting.apply(url), "-![.:/,%?&=]"));
            params.addHeader("User-Agent", "mozilla");
            params.setAutoRename(true);
            params.setSaveFilePath(file.getPath());
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Both byte counts are cast to int because the dialog takes int progress
                    // values.
                    mProgressDialog.setMax((int) total);
                    mProgressDialog.setProgress((int) current);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFinished() {
                    // onFinished dismisses the dialog as a final step as well; dismissing an
                    // already dismissed dialog has no further effect.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onSuccess(File result) {
                    mProgressDialog.dismiss();
                    FileOpenUtils.openFile(context, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtil.info("文件下载失败");
                    mProgressDialog.dismiss();
                }
            });
        }
    }
}
