package com.lordetor.builder.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.lordetor.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Hands local files to other apps: openFile views a downloaded file with whatever app handles its
 * mime type, shareFile sends a snapshot through the system share sheet.
 */
public class FileOpenUtils {

    /**
     * The mime type comes from the file's suffix; an unknown suffix lets every app offer itself.
     */
    public static void openFile(Context ctx, File file) {
        String ext = FileUtil.getSuffix(file.getName()).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.info("没有可以打开此文件的应用");
        }
    }

    /**
     * Writes the bitmap as a PNG into the app's cache folder and offers it to the share sheet.
     */
    public static void shareFile(Activity activity, Bitmap bmp) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            ToastUtil.info("分享失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
