/*
 * Opens an attachment according to its numeric type: type 1 launches the image viewer at the
 * matching picture, type 3 plays through MediaPlayerUtil, and other types go through a server
 * preview lookup or a straight download. getUrl asks the preview endpoint for file details. From
 * the returned type it opens the video screen, the image viewer or a web preview, and it falls
 * back to DownloadUtil when the lookup fails or returns no usable file. A single static progress
 * dialog is shared by every getUrl call, so showPgDialog closes any earlier one before opening the
 * next. Remote URLs are built from the attachment's fileUrl plus the stored login token.
 */
package com.lordetor.builder.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.ui_v4.HtmlActivity;
import com.lordetor.builder.ui_v4.common.media.ImagesActivity;
import com.lordetor.builder.ui_v4.common.media.VideoActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.DataHolder;
import com.lordetor.common.utils.StringUtils;
import com.lordetor.common.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理附件的相关内容
 */

public class AttachUtil {

    /**
     * Copies the file's last-modified time onto the model only when the local file exists;
     * otherwise the model keeps its earlier value.
     */
    public static void retriveFileTime(QsAttachModel model, String localPath) {
        File file = new File(localPath);
        if (file.exists())
            model.setLastModified(file.lastModified());
    }

    /**
     * imgs is the full attachment list the image viewer pages through, and image is the view
     * handed to the player for types 2 and 3.
     */
    public static void dealAttach(final Context context, final QsAttachModel attach, ImageView image, List<QsAttachModel> imgs) {
        if (attach.getType() == 1) {
            int position = 0;
            Intent intent = new Intent(context, ImagesActivity.class);
            List<QsAttachModel> images = new ArrayList<>();
            // Keeps only type-1 entries so that position indexes the same list the viewer
            // receives.
            for (QsAttachModel mode : imgs) {
                if (mode.getType() == 1) {
                    images.add(mode);
                }
            }

            // 没有ID时按本地路径匹配
            for (int j = 0; j < images.size(); j++) {

                // Later matches overwrite earlier ones, so duplicates resolve to the last: images
                // [a, b, a] with attach a gives position 2, and no match leaves position 0.
                if (TextUtils.isEmpty(attach.getID())
                        ? TextUtils.equals(images.get(j).getFilepath(), attach.getFilepath())
                        : TextUtils.equals(images.get(j).getID(), attach.getID())) {
                    position = j;
                }
            }

            intent.putExtra("position", position);
            intent.putExtra("images", new Gson().toJson(images));
            context.startActivity(intent);
        } else if (attach.getType() == 2) {
            // Passes the view so an attachment without an ID can be played straight from its URL
            // instead of calling the preview API.
            getUrl(context, attach, image);
        } else if (attach.getType() == 3) {
            try {
                // With no server URL the attachment exists only locally, so its local path is
                // played.
                if (TextUtils.isEmpty(attach.getFileUrl())) {
                    MediaPlayerUtil.getInstance().play(attach.getFilepath(), image);
                } else {
                    LoginToken token = SpUtil.getInstance().getToken();
                    // Online, playback streams from the server; offline, it looks for a downloaded
                    // copy recorded in FileRelItemModel under the attachment ID.
                    if (NetworkUtils.isAvailable(context) && NetworkUtils.isConnected(context)) {
                        MediaPlayerUtil.getInstance().play("https://app-server.example/" +attach.getFileUrl() + "&token=" + token.getToken(), image);
                    } else {
                        List<FileRelItemModel> items = JztApplication.getApplication().getDB().selector(FileRelItemModel.class).where("UUID", "=", attach.getID()).findAll();
                        // When no local copy is stored, it still tries the server URL.
                        if (items != null && items.size() > 0) {
                            MediaPlayerUtil.getInstance().play(items.get(0).getLocalPath(), image);
                        } else {
                            MediaPlayerUtil.getInstance().play("https://app-server.example/" +attach.getFileUrl() + "&token=" + token.getToken(), image);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                LoginToken token = SpUtil.getInstance().getToken();
                // Small previewable files go to getUrl with no view, so the preview API is always
                // called for them; larger or non-previewable files are downloaded.
                if (attach.getSize() < SpUtil.getInstance().getInteger("MAX_FILE_SIZE") && attach.isPreview()) {
                    getUrl(context, attach, null);
                } else {
                    DownloadUtil.download("https://app-server.example/" +attach.getFileUrl() + "&token=" + token.getToken(), context);
                }
            } catch (Exception e) {
                // Any failure here, including an encoding error from DownloadUtil, only shows a
                // toast.
                ToastUtil.info("文件打开失败");
            }
        }
    }

    /**
     * The progress dialog shown here is dismissed on every path: at once for direct playback, or
     * in onSuccess or onFailure of the API call.
     */
    public static void getUrl(final Context context, final QsAttachModel attach, final ImageView image) {
        showPgDialog("加载中...", context);

        final LoginToken token = SpUtil.getInstance().getToken();

        // The file is played directly only when it has no ID and a view was given; with no ID but
        // a null view, the API is still called with that missing Id.
        if (TextUtils.isEmpty(attach.getID()) && image != null) {
            dismissPgDialog();
            MediaPlayerUtil.getInstance().play("https://app-server.example/" +attach.getFileUrl() + "&token=" + token.getToken(), image);
        } else {
            Map<String, Object> prams = new HashMap<>();
            prams.put("Id", attach.getID());
            new BuildApiCaller<String>("/Api/Doc/File/FileWPSPreviewByFileId", new TypeToken<ReponseModel<FileDetailBean>>() {
            }.getType()).call(prams, new ApiCallback<FileDetailBean>() {
                @Override
                public void onSuccess(final FileDetailBean model) {
                    dismissPgDialog();
                    // A null result, an empty URL or a size of zero or less means nothing can be
                    // previewed, so the file is downloaded instead.
                    if (null == model || TextUtils.isEmpty(model.getUrl()) || model.getSzie() <=0) {
                        try {
                            DownloadUtil.download("https://app-server.example/" +attach.getFileUrl()+ "&token=" + token.getToken(), context);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (model.getType().equals("video")) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("video", new Gson().toJson(attach));
                            context.startActivity(intent);
                        } else if (model.getType().equals("img")){
                            List<QsAttachModel> list = new ArrayList<>();
                            list.add(attach);
                            DataHolder.getInstance().setData("images", new Gson().toJson(list));
                            Intent intent = new Intent(context, ImagesActivity.class);
                            intent.putExtra("position", 0);
                            context.startActivity(intent);
                        } else {
                            String serverPath = model.getUrl();
                            // The file name and server path are each URI-encoded twice before
                            // being placed into the preview query string.
                            String url = "https://file-server.example/Office/PreviewSimple?fileid=" + attach.getID() + "&filename=" + StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(model.getName() + "." + model.getType())) + "&url=" + StringUtils.encodeURIComponent(StringUtils.encodeURIComponent(serverPath)) + "&token=" + SpUtil.getInstance().getToken().getToken();
                            // This branch requires the context to be an Activity, because it is
                            // cast for HtmlActivity.start.
                            HtmlActivity.start((Activity) context, url, model.getName());
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    // When the lookup fails, the file is still downloaded, so the user gets it
                    // without a preview.
                    super.onFailure(message);
                    dismissPgDialog();
                    try {
                        DownloadUtil.download("https://app-server.example/" +attach.getFileUrl()+ "&token=" + token.getToken(), context);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * There is one shared dialog field. Each call closes any dialog still showing and creates a
     * new one with the context passed in.
     */
    private static ProgressDialog dialog = null;

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays until
     * dismissPgDialog runs.
     */
    private static void showPgDialog(String message, Context context) {
        dismissPgDialog();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is no longer showing; the field still holds
     * the old instance afterwards.
     */
    private static void dismissPgDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
