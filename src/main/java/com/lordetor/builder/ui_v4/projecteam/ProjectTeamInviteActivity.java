/*
 * Shows a team invite QR code for the project, and optionally a part of it, that arrives as JSON
 * in the "data" extra, along with a live expiry hint. onCreate fills the title and name from the
 * stored login token and asks the invite endpoint for a new invite (ValidLength 1, IsNewCreate
 * true). On success, endDate is set, the QR bitmap is encoded off the main thread, and a
 * once-a-second timer is started that shows or hides the mask and rewrites the hint from endDate.
 * The network callbacks, the encode step and the timer all share endDate, and each of the first
 * two may clear it to force the expired look. The refresh button repeats the request, and save
 * captures the whole card into the gallery.
 */
package com.lordetor.builder.ui_v4.projecteam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.model.InviteInfoModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目团队——邀请
 */
@ContentView(R.layout.act_member_invite)
public class ProjectTeamInviteActivity extends BaseActivity {
    private ProjectTeamItemModel parent;
    @ViewInject(R.id.act_mem_invite_share)
    TextView txtShare;
    @ViewInject(R.id.act_mem_invite_save)
    TextView txtSave;
    @ViewInject(R.id.act_mem_invite_container)
    View viewContainer;
    @ViewInject(R.id.act_mem_invite_title)
    TextView txtTitle;
    @ViewInject(R.id.act_mem_invite_name)
    TextView txtName;
    @ViewInject(R.id.act_mem_invite_qrcode_mask)
    ImageView imgQRCodeMask;
    @ViewInject(R.id.act_mem_invite_qrcode)
    ImageView imgQRCode;
    @ViewInject(R.id.act_mem_invite_hint)
    TextView txtHint;
    @ViewInject(R.id.act_mem_invite_refresh)
    View viewRefresh;
    @ViewInject(R.id.act_mem_invite_refresh_img)
    ImageView imgRefresh;
    /**
     * 二维码结束日期
     */
    private DateTime endDate;

    /**
     * Ticks once a second to refresh the expiry hint; created at most once and cancelled in
     * finish() or onDestroy().
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must hold a JSON ProjectTeamItemModel; parent is dereferenced just below and
        // in every request, so a missing extra would fail here.
        parent = new Gson().fromJson(getIntent().getStringExtra("data"), ProjectTeamItemModel.class);
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("团队邀请");
        LoginToken loginToken = SpUtil.getInstance().getToken();
        // With project "P" and an empty part name the title is "P"; with part "Q" it becomes
        // "P-Q".
        if (TextUtils.isEmpty(parent.getPartName())) {
            txtTitle.setText(loginToken.getProjectName());
        } else {
            txtTitle.setText(loginToken.getProjectName() + "-" + parent.getPartName());
        }
        txtName.setText(loginToken.getRealName());

        getQRCode(true);

        AndPermission.with(this)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .start();
    }

    /**
     * 获取二维码
     */
    private void getQRCode(boolean refresh) {
        // The refresh icon spins until the request's success or failure callback clears the
        // animation.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgRefresh.startAnimation(animation);

        Map<String, Object> map = new HashMap<>();
        map.put("PrjId", TokenUtil.getKey("pid"));
        map.put("OrgId", parent.getId());
        map.put("ValidLength", 1);
        // Every call, including the first one from onCreate, asks the server to create a new
        // invite rather than reuse one.
        map.put("IsNewCreate", refresh);

        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/ProjectInfo/GetInviteInfo", new TypeToken<ReponseModel<InviteInfoModel>>() {
        }.getType());
        caller.call(map, new ApiCallback<InviteInfoModel>() {
            @Override
            public void onSuccess(InviteInfoModel data) {
                imgRefresh.clearAnimation();
                // The end time is pinned to the fixed UTC+8 zone, so the "MM-dd HH:mm" hint in
                // showDate prints that zone's wall clock whatever the device zone is.
                endDate = new DateTime(data.getEndTime(), DateTimeZone.forOffsetHours(8));
                showQRCode(data);
                // initTimer does nothing if a timer already exists, so repeated refreshes keep a
                // single ticking timer that just reads the new endDate.
                initTimer();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Clearing endDate makes the next timer tick, if a timer is already running, show
                // the mask with an empty hint, so an old expiry time is not shown for a failed
                // refresh.
                endDate = null;
                ToastUtil.info("生成二维码失败");
                imgRefresh.clearAnimation();
            }
        });
    }

    @Override
    public void finish() {
        // The timer is cancelled on finish; when the screen is destroyed without finishing,
        // onDestroy cancels it.
        super.finish();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown, so no further UI-thread posts are queued for a
        // destroyed screen.
        stopTimer();
        super.onDestroy();
    }

    /**
     * The field is nulled after cancel because a cancelled java.util.Timer cannot be scheduled
     * again; initTimer then builds a fresh one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTimer() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    showDate();
                }
            };
            // A delay of 0 paints the hint at once, and then the task repeats every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void showDate() {
        // TimerTask.run executes on the Timer's own background thread, so the view changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (endDate != null) {
                    // isAfterNow compares against the current instant. With an endDate of 10:00, a
                    // tick at 09:59:59 shows the expiry hint, and the tick at 10:00:00 switches to
                    // the mask and the "regenerate" text.
                    if (endDate.isAfterNow()) {
                        imgQRCodeMask.setVisibility(View.GONE);
                        txtHint.setText("二维码将于" + endDate.toString("MM-dd HH:mm") + "失效");
                    } else {
                        imgQRCodeMask.setVisibility(View.VISIBLE);
                        txtHint.setText("已失效，请重新生成");
                    }
                } else {
                    imgQRCodeMask.setVisibility(View.VISIBLE);
                    txtHint.setText("");
                }
            }
        });
    }

    private void showQRCode(final InviteInfoModel model) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // The QR side length is the image view's measured width, so this relies on layout
                // having run before the network reply arrives.
                return QRCodeEncoder.syncEncodeQRCode(model.getUri(), imgQRCode.getMeasuredWidth());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imgQRCode.setImageBitmap(bitmap);
                    imgQRCodeMask.setVisibility(View.GONE);
                } else {
                    ToastUtil.info("生成二维码失败");
                    // An encode failure also clears endDate, so the timer keeps the mask visible
                    // instead of advertising an expiry for a code that was never drawn.
                    endDate = null;
                    imgQRCodeMask.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    @Event(R.id.act_mem_invite_refresh)
    private void refresh(View view) {
        getQRCode(true);
    }

    @Event(R.id.act_mem_invite_save)
    private void save(View view) {
        // The drawing cache is switched on only long enough to copy the container's current
        // rendering into a separate bitmap.
        viewContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        try {
            // Any exception from writing the file, inserting into MediaStore or broadcasting ends
            // in the single "save failed" toast.
            String path = FileUtil.saveBitmap(bitmap);
            // The saved file path is passed as the MediaStore title, and the description is left
            // empty.
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, null);

            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast points at the file written by FileUtil, so the gallery indexes
            // that copy as well.
            scannerIntent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(scannerIntent);

            ToastUtil.info("保存成功");
        } catch (Exception e) {
            ToastUtil.info("保存失败");
        }

    }

    @Event(R.id.act_mem_invite_share)
    private void share(View view) {
        viewContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        // The share sends only fixed text to WeChat through the Umeng ShareAction, and all four
        // result callbacks are empty.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .withText("hello")
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })//回调监听器
                .share();
    }
}
