/*
 * Shows one cloud-disk image full screen and lets the user rotate, share, delete or rename it.
 * onCreate reads a FolderBean and an int flag from the intent. Flag 4 loads a given URL straight
 * into the PhotoView. Other values fetch file details, then either reuse a finished local download
 * recorded in the xUtils database or chain STS credentials, an object key lookup and an
 * asynchronous OSS download into a public jzt folder. Flag 0 selects the RepositoryMobile
 * endpoints, and any other value the RelationRepositoryMobile ones with a SiteType parameter.
 * Delete and rename call the server and post FolderAddSuc on EventBus so listeners can refresh.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.event.FolderAddSuc;
import com.lordetor.builder.model.DownLoadBean;
import com.lordetor.builder.model.DownloadMsgBean;
import com.lordetor.builder.model.EmptyModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.view.DarkDialog;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ImageUtil;
import com.lordetor.common.utils.KeyBoardUtil;
import com.lordetor.common.utils.ToastUtil;
import com.luck.picture.lib.photoview.PhotoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_file_detail)
public class FileDetailActivity extends BaseActivity {


    /**
     * Source mode from the intent. 0 uses the RepositoryMobile API paths, any other value uses the
     * RelationRepositoryMobile ones plus SiteType, and 4 also shows an image URL instead of
     * fetching details.
     */
    private int flag;
    private TextView txtTitle2;

    @ViewInject(R.id.img_pv)
    PhotoView imgPv;
    /**
     * The item being shown, read from the intent in onCreate. It is dereferenced for every flag
     * value, so the doc extra must always be supplied.
     */
    private FolderBean doc;
    /**
     * Holds DownLoadBean rows. A row with state 5 marks a completed download that getData can show
     * without downloading again.
     */
    private DbManager db;
    /**
     * Created only in the STS callback. downLoad(DownLoadBean) uses it, which is why that call
     * comes at the end of the credential chain.
     */
    private OSS oss;


    @ViewInject(R.id.act_photo_op_delete)
    TextView txtDel;
    @ViewInject(R.id.act_photo_op_ror)
    TextView txtRor;
    @ViewInject(R.id.act_photo_op_share)
    TextView txtShare;
    @ViewInject(R.id.act_photo_op_rename)
    TextView txtRename;
    /**
     * Set when GetFileDetailed succeeds and read by the info panel. It stays null until then, and
     * always for flag 4.
     */
    private FileDetailBean fileDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the imgRight visibility calls below, because it assigns the inherited
        // imgRight field.
        setCustomActionBar();
        db = JztApplication.getApplication().getDB();
        flag = getIntent().getIntExtra("flag", 0);
        doc = (FolderBean) getIntent().getSerializableExtra("doc");

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.black));
        // Delete and rename start disabled and dimmed to 40% opacity. Only a resource type of 1
        // re-enables them.
        txtDel.setEnabled(false);
        txtDel.setAlpha(0.4f);
        txtRename.setEnabled(false);
        txtRename.setAlpha(0.4f);

        // The info button is hidden for flag 4, since no file details are fetched in that mode.
        if (flag == 4) {
            imgRight.setVisibility(View.GONE);
            String url = getIntent().getStringExtra("url");
            Glide.with(this).load(url).into(imgPv);
        } else {
            imgRight.setVisibility(View.VISIBLE);
            getData();
        }
        if (doc.getRourceType() == 1) {
            txtDel.setEnabled(true);
            txtDel.setAlpha(1f);
            txtRename.setEnabled(true);
            txtRename.setAlpha(1f);
        }

    }

    private Bitmap getBitmap() {
        return null;
    }

    /**
     * 分享
     */
    @Event(R.id.act_photo_op_share)
    private void share(View view) {
        // Only a BitmapDrawable yields a bitmap. Until the image has loaded, or if another
        // drawable type was set, sharing stops with a wait message.
        Drawable drawable = imgPv.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            ToastUtil.info("尚未下载完成，请等待");
            return;
        }
        // Stamps the download QR code, scaled to 150 by 150 pixels, onto the top-left of the image
        // at an offset of 5, 5. A null result ends the share without a message.
        Bitmap bitmap2 = ImageUtil.createWaterMaskLeftTop(this, bitmap, ImageUtil.scaleWithWH(BitmapFactory.decodeResource(getResources(), R.drawable.download_qrcode), 150, 150), 5, 5);
        if (bitmap2 == null) {
            return;
        }
        UMImage umImage = new UMImage(this, bitmap2);
        umImage.setThumb(new UMImage(this, bitmap2));
        // The share panel is limited to three platforms. The listener callbacks are empty, so the
        // outcome is not reported to the user.
        new ShareAction(this).withMedia(new UMImage(this, bitmap2))
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK).setCallback(
                        new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }
                ).open();
    }

    /**
     * 旋转图片
     */
    @Event(R.id.act_photo_op_ror)
    private void rotate(View view) {
        // Each tap turns the view a further 90 degrees counter-clockwise, so four taps return it
        // to the starting orientation. Only the display rotates, not the stored file.
        imgPv.setRotationBy(-90);
    }

    /**
     * 删除
     */
    @Event(R.id.act_photo_op_delete)
    private void delete(View view) {
        showDelDialog();
    }

    private void showDelDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除");
        // Type 1 is a folder, whose deletion also removes its contents, so the warning text
        // differs.
        if (doc.getType() == 1) {
            dialog.setMessage("该操作将删除此文件夹及文件夹下所有文件，是否继续？");
        } else {
            dialog.setMessage("是否删除该文件？");
        }
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                del();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void del() {
        // Both callbacks below dismiss dialog, on success and on failure.
        showPgDialog("正在删除，请等待...");
        String url;
        Map<String, Object> params = new HashMap<>();
        List<String> list = new ArrayList<>();
        List<String> folderList = new ArrayList<>();
        List<String> files = new ArrayList<>();
        params.put("SProjectId", doc.getSProjectId());
        // SiteType is sent for every non-zero flag, matching the RelationRepositoryMobile paths
        // chosen below.
        if (flag != 0) {
            params.put("SiteType", doc.getSiteType());
        }

        // Folders go in FolderIds and files in Ids, each as a one-element list. For example, a
        // file with id X sends Ids = [X] to a FileDel path.
        if (doc.getType() == 1) {
            folderList.add(doc.getId());
            params.put("FolderIds", folderList);
            if (flag == 0)
                url = "/Api/Doc/RepositoryMobile/FolderFileDel";
            else
                url = "/Api/Doc/RelationRepositoryMobile/FolderFileDel";
        } else {
            list.add(doc.getId());
            params.put("Ids", list);
            if (flag == 0)
                url = "/Api/Doc/RepositoryMobile/FileDel";
            else
                url = "/Api/Doc/RelationRepositoryMobile/FileDel";

        }


        new BuildApiCaller(url, new TypeToken<ReponseModel<List<EmptyModel>>>() {
        }.getType()).call(params, new ApiCallback<List<EmptyModel>>() {
            @Override
            public void onSuccess(List<EmptyModel> pageResult) {
                dialog.dismiss();
                ToastUtil.info("删除成功");
                // FolderAddSuc lets EventBus subscribers reload their listings before this screen
                // closes.
                EventBus.getDefault().post(new FolderAddSuc());
                finish();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * 重命名
     */
    @Event(R.id.act_photo_op_rename)
    private void rename(View view) {
        showRename();
    }

    private void showRename() {
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_input, null);
        final EditText et = dialogView.findViewById(R.id.dlg_input_edit);
        et.setText(doc.getName());
        // Preselecting the text lets typing replace the whole old name at once.
        et.selectAll();
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("重命名")
                .setView(dialogView)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                modifyName(et.getText().toString(), dialog);
                            }
                        })
                .setNegativeButton("取消", null).show();

        // Clearing FLAG_ALT_FOCUSABLE_IM makes sure the dialog window can take soft keyboard input
        // for the EditText.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard however the dialog closes: confirm, cancel or back.
                KeyBoardUtil.hintKeyBoard(getApplicationContext());
            }
        });
        et.requestFocus();
        // The keyboard is requested 200 ms after show(), giving the new dialog window time to
        // attach and focus the field first.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeyBoard(getApplicationContext(), et);
            }
        }, 200);
    }

    private void modifyName(String newName, DialogInterface dia) {
        // The input dialog closes before the request starts. The new name is sent exactly as
        // typed, with no trimming or empty check.
        dia.dismiss();
        showPgDialog("正在修改，请等待...");
        String url;
        Map<String, Object> params = new HashMap<>();
        params.put("NewName", newName);
        // RffId carries the item's id for both files and folders; only the path varies with type
        // and flag.
        params.put("RffId", doc.getId());
        params.put("SProjectId", doc.getSProjectId());
        if (flag != 0) {
            params.put("SiteType", doc.getSiteType());
        }

        if (doc.getType() == 1) {
            if (flag == 0)
                url = "/Api/Doc/RepositoryMobile/FolderRename";
            else
                url = "/Api/Doc/RelationRepositoryMobile/FolderRename";
        } else {
            if (flag == 0)
                url = "/Api/Doc/RepositoryMobile/FileRename";
            else
                url = "/Api/Doc/RelationRepositoryMobile/FileRename";
        }
        new BuildApiCaller(url, new TypeToken<ReponseModel<FolderBean>>() {
        }.getType()).call(params, new ApiCallback<FolderBean>() {
            @Override
            public void onSuccess(FolderBean data) {
                dialog.dismiss();
                ToastUtil.info("修改成功");
                // Unlike delete, a successful rename keeps this screen open and only notifies
                // listeners.
                EventBus.getDefault().post(new FolderAddSuc());
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
            }
        });

    }

    /**
     * 获取文件详情，本地已下载则直接显示，否则从OSS下载
     */
    private void getData() {
        showPgDialog("加载中....");
        String url;
        Map<String, Object> params = new HashMap<>();
        params.put("FId", doc.getId());
        params.put("BelongingType", doc.getBelongingType());
        params.put("SProjectId", doc.getSProjectId());
        if (flag != 0) {
            params.put("SiteType", doc.getSiteType());
            url = "/Api/Doc/RelationRepositoryMobile/GetFileDetailed";
        } else {
            url = "/Api/Doc/RepositoryMobile/GetFileDetailed";
        }
        new BuildApiCaller(url, new TypeToken<ReponseModel<FileDetailBean>>() {
        }.getType()).call(params, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean data) {
                DownLoadBean bean = null;
                try {
                    // A row with this fileId and state 5, the value initView writes after a
                    // finished download, means the file is already on disk. A query failure is
                    // only logged, and the code then falls through to a fresh download.
                    bean = db.selector(DownLoadBean.class).where("fileId", "=", data.getFileId()).and("state", "=", 5).findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (bean != null) {
                    // This branch ends the load chain, so the progress indicator is closed here.
                    // The other branch leaves it open for the download steps.
                    Glide.with(FileDetailActivity.this).load(bean.getFile()).into(imgPv);
                    dialog.dismiss();
                } else
                    getSTSOssClient();

                // The details are stored on both branches so the info panel can use them.
                fileDetailBean=data;
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取OSS临时凭证并创建OSS客户端
     */
    private void getSTSOssClient() {
        // Later failure and completion paths of the download chain call dialog.dismiss().
        showPgDialog("加载中...");
        HashMap<String, Object> params = new HashMap<String, Object>();

        new BuildApiCaller("/Api/Doc/File/GetSTSOssClient", new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType()).call(params, new ApiCallback<DownloadMsgBean>() {
            @Override
            public void onSuccess(DownloadMsgBean data) {
                // Temporary credentials from the server (key id, secret and security token)
                // authorize the OSS client.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken());
                // 30 s connect and socket timeouts, up to 20 parallel requests, and up to 5
                // retries per failed request.
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(30000); // 连接超时
                conf.setSocketTimeout(30000); // socket超时
                conf.setMaxConcurrentRequest(20); // 最大并发请求数
                conf.setMaxErrorRetry(5); // 失败后最大重试次数

                // The client is stored in oss before the next call, because downLoad(DownLoadBean)
                // uses it later from the URL callback.
                oss = new OSSClient(getApplicationContext(), com.lordetor.common.net.ServerSetting.apply("https://oss-cn-beijing.aliyuncs.com"), credentialProvider, conf);
                // The bucket from this STS response is carried through to the GetObjectRequest.
                getDownloadFileOssUrl(data.getBucket());
                OSSLog.enableLog();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取下载URL
     */
    private void getDownloadFileOssUrl(final String bucket) {
        Map<String, Object> params = new HashMap<>();
        String url;
        params.put("Id", doc.getId());
        // When the project id is null or empty, a fixed GUID string is sent as PId.
        params.put("PId", TextUtils.isEmpty(doc.getSProjectId()) ? "00000000-0000-0000-0000-000000000000" : doc.getSProjectId());

        // Unlike the other requests, SiteType is added here only when it is non-zero and the flag
        // is non-zero.
        if (doc.getSiteType() != 0 && flag != 0) {
            params.put("SiteType", doc.getSiteType());
        }
        if (flag != 0) {
            url = "/Api/Doc/RelationRepositoryMobile/GetDownloadFileOssUrl";
        } else {
            url = "/Api/Doc/RepositoryMobile/GetDownloadFileOssUrl";
        }
        new BuildApiCaller(url, new TypeToken<ReponseModel<DownloadMsgBean>>() {
        }.getType()).call(params, new ApiCallback<DownloadMsgBean>() {
            @Override
            public void onSuccess(DownloadMsgBean data) {
                // The url field of this response becomes the object key of the OSS request.
                downLoad(data, bucket);
            }

            @Override
            public void onFailure(String msg) {
                dialog.dismiss();
                super.onFailure(msg);
            }
        });
    }

    private void downLoad(DownloadMsgBean msg, String bucket) {
        // The file name joins the item's name and suffix; for example, plan and pdf give plan.pdf.
        String name = doc.getName() + "." + doc.getSuffixName();

        // Public external storage directory named jzt, created on first use.
        File fileJzt = Environment.getExternalStoragePublicDirectory("jzt");
        if (!fileJzt.exists()) {
            fileJzt.mkdirs();
        }

        File fileJztDown = new File(Environment.getExternalStoragePublicDirectory("jzt"), name);
        // Stops, closing the progress indicator, when the name would resolve outside jzt, for
        // example a name containing ../.
        if (!isInsideFolder(fileJzt, fileJztDown)) {
            dialog.dismiss();
            return;
        }
        // An existing copy is removed so the download replaces it.
        if (fileJztDown.exists()) {
            fileJztDown.delete();
        }

        final DownLoadBean downLoadBean = new DownLoadBean();
        // System.nanoTime keeps the id distinct for each download record.
        downLoadBean.setId("下载_" + System.nanoTime());
        downLoadBean.setFile(fileJztDown.getAbsolutePath());
        downLoadBean.setFileId(doc.getFileId());

        downLoadBean.setFileName(name);
        downLoadBean.setBucket(bucket);
        downLoadBean.setEditTime(doc.getEditTime());
        // State 0 marks the record as started. initView later sets 5, which is the value getData
        // looks for.
        downLoadBean.setState(0);
        downLoadBean.setTag(flag);
        downLoadBean.setBegin(0);
        downLoadBean.setType(0);
        downLoadBean.setUrl(msg.getUrl());
        try {
            // A save failure is only logged, and the download still runs.
            db.saveBindingId(downLoadBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        downLoad(downLoadBean);

    }

    /**
     * Compares canonical paths, which resolve .. and symlinks, and requires a separator after the
     * base. With base /sd/jzt, /sd/jzt/a.jpg gives true. The name ../a.jpg resolves to /sd/a.jpg
     * and fails, and a sibling /sd/jzt2/a.jpg fails the /sd/jzt/ prefix. An IOException also
     * yields false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downLoad(final DownLoadBean downLoadBean) {

        final File targetFile = new File(downLoadBean.getFile());

        // The bucket and object key saved on the bean decide what is fetched.
        GetObjectRequest get = new GetObjectRequest(downLoadBean.getBucket(), downLoadBean.getUrl());

        // The callbacks run off the UI thread, which is why the view update below goes through
        // runOnUiThread.
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                long length = result.getContentLength();
                // The whole object is read into one array of its reported content length, so the
                // file must fit in memory and in an int-sized array.
                byte[] buffer = new byte[(int) length];
                int readCount = 0;
                // read may return fewer bytes than requested, so this loops until the buffer is
                // full, the stream ends (n < 0) or a read throws.
                while (readCount < length) {
                    try {
                        int n = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                        if (n < 0) {
                            break;
                        }
                        readCount += n;
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        break;
                    }
                }
                try {
                    result.getObjectContent().close();
                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                }
                // After a short read, the target file is not written and the record stays at state
                // 0.
                if (readCount < length) {
                    dialog.dismiss();
                    return;
                }
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(targetFile);
                    fout.write(buffer);
                    fout.close();
                    // The image is shown only after the file has been fully written and closed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView(downLoadBean);
                        }
                    });

                } catch (Exception e) {
                    OSSLog.logInfo(e.toString());
                    dialog.dismiss();
                } finally {
                    // Closes the stream if write threw before the close in the try block.
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            OSSLog.logInfo(e.toString());
                        }
                    }
                }


            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (serviceException != null) {
                    // 服务端异常
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());

                }
                dialog.dismiss();
            }
        });

    }

    /**
     * 初始化界面
     */
    private void initView(DownLoadBean downLoadBean) {
        dialog.dismiss();
        // State 5 marks the download complete, so the next getData for this file loads it from
        // disk.
        downLoadBean.setState(5);
        try {
            db.update(downLoadBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Glide.with(this).load(downLoadBean.getFile()).into(imgPv);
    }

    private void showDesc(FileDetailBean bean) {
        showType1(bean);
    }

    private void showType1(FileDetailBean fileDetailBean) {

        // A null edit or create time shows as empty text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_show_desc_dark_2, null);
        // Any exception is swallowed, so the tap simply does nothing. This includes the
        // NullPointerException raised when fileDetailBean has not loaded yet.
        try {
            ((TextView) view.findViewById(R.id.dlg_file_name)).setText(doc.getName());
            ((TextView) view.findViewById(R.id.dlg_file_date_upload)).setText(fileDetailBean.getEditTime() == null ? "" : simpleDateFormat.format(fileDetailBean.getEditTime()));
            ((TextView) view.findViewById(R.id.dlg_file_path)).setText(fileDetailBean.getWBSName());
            ((TextView) view.findViewById(R.id.dlg_file_username)).setText(fileDetailBean.getCreateUserName());
            ((TextView) view.findViewById(R.id.dlg_file_location)).setText(fileDetailBean.getAddress());
            ((TextView) view.findViewById(R.id.dlg_file_date_create)).setText(fileDetailBean.getCreateTime() == null ? "" : simpleDateFormat.format(fileDetailBean.getCreateTime()));

            // This local variable shadows the inherited dialog field that the callbacks above
            // dismiss, so the two do not affect each other.
            final Dialog dialog = new DarkDialog(this);
            dialog.setContentView(view);
            // A transparent background and zero dim keep the image visible around the dark panel.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_trans);
            dialog.getWindow().setDimAmount(0);
            dialog.show();
        } catch (Exception e) {

        }


    }

    private void setCustomActionBar() {

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.view_actionbar_photo_detail, null);

        // imgLeft, txtTitle and imgRight are inherited fields, assigned here from the custom bar's
        // layout.
        imgLeft = (ImageView) customActionBarView.findViewById(R.id.view_actionbar_left);
        txtTitle = (TextView) customActionBarView.findViewById(R.id.view_actionbar_title);
        txtTitle2 = (TextView) customActionBarView.findViewById(R.id.view_actionbar_title2);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgRight = (ImageView) customActionBarView.findViewById(R.id.view_actionbar_right);
        // The right icon opens the detail panel with whatever fileDetailBean holds at the moment
        // of the tap.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDesc(fileDetailBean);
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customActionBarView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // After setCustomView, the custom view sits inside the AppCompat Toolbar. Copying its
        // background and zeroing the insets lets the bar span the full width in one colour.
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        parent.setBackground(customActionBarView.getBackground());
        parent.setContentInsetsAbsolute(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(
                    0f); // 去掉actionbar阴影
        }

    }
}
