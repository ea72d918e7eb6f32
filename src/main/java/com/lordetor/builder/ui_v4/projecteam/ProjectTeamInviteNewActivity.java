/*
 * Newer team invite screen that fetches a long-lived invite (ValidLength -1, IsNewCreate true) and
 * keeps the reply in mModel. It draws the invite URI as a black QR code with the app logo in its
 * centre. From that one model the screen offers several ways to pass on the link: an SMS draft, a
 * clipboard copy, a WeChat web card, and sharing or saving a snapshot of the card view. Only the
 * SMS, link and WeChat actions check mModel and show "二维码尚未生成" while it is null. The image actions
 * capture whatever the container currently shows. Unlike the older screen there is no expiry timer
 * or mask.
 */
package com.lordetor.builder.ui_v4.projecteam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.db.ProjectTeamItemModel;
import com.lordetor.builder.model.InviteInfoModel;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.builder.utils.TokenUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ClipboardHelper;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 项目团队——邀请新
 */
@ContentView(R.layout.act_member_invite_new)
public class ProjectTeamInviteNewActivity extends BaseActivity {
    /**
     * 部门
     */
    private ProjectTeamItemModel parent;
    @ViewInject(R.id.act_mem_invite_container)
    View viewContainer;
    @ViewInject(R.id.act_mem_invite_qrcode)
    ImageView imgQRCode;
    @ViewInject(R.id.act_mem_invite_title)
    TextView txtTitle;
    @ViewInject(R.id.act_mem_invite_title_sub)
    TextView txtTitleSub;

    /**
     * 二维码数据
     */
    private InviteInfoModel mModel;
    /**
     * 弹出菜单
     */
    private PopupMenu mPopupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = new Gson().fromJson(getIntent().getStringExtra("data"), ProjectTeamItemModel.class);

        // One listener serves both action-bar icons, told apart by view id: the left one closes
        // the screen and the right one opens the menu.
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_more_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    finish();
                } else if (v.getId() == R.id.view_actionbar_right) {
                    showPopMenu();
                }
            }
        });
        setTitle("团队邀请");

        // Only the sub-title is filled from the login token; txtTitle is left as the layout
        // defines it.
        LoginToken loginToken = SpUtil.getInstance().getToken();
        //titleSub
        txtTitleSub.setText(loginToken.getRealName());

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
     * 显示弹出菜单
     */
    private void showPopMenu() {
        // A new PopupMenu anchored at imgRight is built and inflated on every tap, replacing the
        // previous instance in mPopupMenu.
        mPopupMenu = new PopupMenu(this, imgRight);
        PopupMenuHelper.forceShowIcon(mPopupMenu);
        mPopupMenu.inflate(R.menu.menu_invite);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_invite_sms) {
                    inviteSms();
                } else if (item.getItemId() == R.id.menu_invite_link) {
                    inviteLink();
                } else if (item.getItemId() == R.id.menu_invite_other) {
                    // The "other" item reuses the share button handler; passing null is fine
                    // because share never reads its view argument.
                    share(null);
                }
                return false;
            }
        });
        mPopupMenu.show();
    }

    /**
     * 通过短信邀请
     */
    private void inviteSms() {
        // mModel is set only by a successful request and reset to null on failure, so this guard
        // also blocks an outdated link after a failed reload.
        if (mModel == null) {
            ToastUtil.info("二维码尚未生成");
            return;
        }
        // With name "R", project "P" and part "Q" the body reads "R邀请你加入P-Q部门，请点击链接进行注册：" followed
        // by the invite URI; with no part name the "-Q部门" piece is left out.
        StringBuffer sb = new StringBuffer();
        LoginToken loginToken = SpUtil.getInstance().getToken();
        sb.append(loginToken.getRealName());
        sb.append("邀请你加入");
        sb.append(loginToken.getProjectName());
        if (!TextUtils.isEmpty(parent.getPartName())) {
            sb.append("-");
            sb.append(parent.getPartName());
            sb.append("部门");
        }
        sb.append("，请点击链接进行注册：");
        sb.append(mModel.getUri());

        // A "smsto:" URI with no number opens the messaging app with only the body prefilled
        // through the "sms_body" extra, and the user picks the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", sb.toString());
        startActivity(intent);
    }

    /**
     * 复制邀请链接
     */
    private void inviteLink() {
        if (mModel == null) {
            ToastUtil.info("二维码尚未生成");
            return;
        }

        // The clipboard entry gets an empty label and holds just the bare invite URI.
        ClipboardHelper.getInstance(this).copyText("", mModel.getUri());
        ToastUtil.info("复制成功");
    }

    /**
     * 获取二维码
     */
    private void getQRCode(boolean refresh) {
        Map<String, Object> map = new HashMap<>();
        map.put("PrjId", TokenUtil.getKey("pid"));
        map.put("OrgId", parent.getId());
        map.put("ValidLength", -1);
        map.put("IsNewCreate", refresh);

        BuildApiCaller caller = new BuildApiCaller("/Api/BaseInfo/ProjectInfo/GetInviteInfo", new TypeToken<ReponseModel<InviteInfoModel>>() {
        }.getType());
        caller.call(map, new ApiCallback<InviteInfoModel>() {
            @Override
            public void onSuccess(InviteInfoModel data) {
                // mModel is stored before encoding starts, so a later encode failure still leaves
                // SMS, link and WeChat sharing usable with the fetched URI.
                mModel = data;
                showQRCode(data);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                mModel = null;
                ToastUtil.info("生成二维码失败");
            }
        });
    }

    private void showQRCode(final InviteInfoModel model) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {

                // Runs on the AsyncTask worker thread, which also decodes the logo resource
                // embedded in the centre of the code; the side length comes from the view's
                // measured width, so layout must already have happened.
                return QRCodeEncoder.syncEncodeQRCode(model.getUri(), imgQRCode.getMeasuredWidth(), Color.BLACK,
                        BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    imgQRCode.setImageBitmap(bitmap);
                } else {
                    // Only the image is skipped here; mModel is not cleared, unlike the older
                    // screen, which clears its expiry state on this path.
                    ToastUtil.info("生成二维码失败");
                }
            }
        }.execute();
    }

    @Event(R.id.act_mem_invite_save)
    private void save(View view) {
        viewContainer.setDrawingCacheEnabled(true);
        // The drawing cache is switched on only for the copy, so the saved image matches the card
        // as it is currently drawn, QR code included.
        Bitmap bitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        try {
            // Any exception from writing the file, inserting into MediaStore or broadcasting ends
            // in the single "save failed" toast.
            String path = FileUtil.saveBitmap(bitmap);
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, null);

            // 通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(scannerIntent);

            ToastUtil.info("保存成功");
        } catch (Exception e) {
            ToastUtil.info("保存失败");
        }

    }

    @Event(R.id.act_mem_invite_share_weixin)
    private void shareWeixin(View view) {
        if (mModel == null) {
            ToastUtil.info("二维码尚未生成");
            return;
        }

        // This builds the same sentence as the SMS text but without the link, because here the URI
        // is carried by the UMWeb card itself.
        StringBuffer sb = new StringBuffer();
        LoginToken loginToken = SpUtil.getInstance().getToken();
        sb.append(loginToken.getRealName());
        sb.append("邀请你加入");
        sb.append(loginToken.getProjectName());
        if (!TextUtils.isEmpty(parent.getPartName())) {
            sb.append("-");
            sb.append(parent.getPartName());
            sb.append("部门");
        }

        UMWeb web = new UMWeb(mModel.getUri());
        web.setTitle("建造通邀请注册");//标题
        web.setDescription(sb.toString());//描述
        // The card's thumbnail is the same logo resource that is embedded in the QR code.
        web.setThumb(new UMImage(this, R.drawable.logo));

        // The WeChat share result callbacks are empty, so success, error and cancel give the user
        // no feedback from this screen.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .withMedia(web)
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

    @Event(R.id.act_mem_invite_share)
    private void share(View view) {
        viewContainer.setDrawingCacheEnabled(true);
        // This takes the same container snapshot as save, but hands it to FileOpenUtils.shareFile,
        // and any exception there shows "分享失败".
        Bitmap bitmap = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        try {
            FileOpenUtils.shareFile(this, bitmap);
        } catch (Exception e) {
            ToastUtil.info("分享失败");
        }
    }
}
