/*
 * Invite screen for passing on a fixed app download link. The action-bar menu either copies the
 * link or opens an SMS composer prefilled with it. The save and share buttons render viewContainer
 * into a bitmap and either write it to storage or hand it to FileOpenUtils. The WEIXIN button
 * shares the link as a web card. The SMS and WEIXIN texts begin with the real name from the stored
 * login token, so they read SpUtil's token on every use.
 */
package com.lordetor.builder.ui_v4.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.lordetor.builder.R;
import com.lordetor.builder.utils.FileOpenUtils;
import com.lordetor.builder.utils.FileUtil;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ClipboardHelper;
import com.lordetor.common.utils.PopupMenuHelper;
import com.lordetor.common.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_app_down)
public class AppDownActivity extends BaseActivity {


    @ViewInject(R.id.act_qrcode)
    ImageView imgQRCode;

    @ViewInject(R.id.act_mem_invite_container)
    View viewContainer;

    /**
     * Single link reused by the clipboard copy, the SMS body and the WEIXIN web card.
     */
    private String url = "https://app.example/static/appdownload/";

    private PopupMenu mPopupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_more_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.view_actionbar_left) {
                    AppDownActivity.this.finish();
                } else if (v.getId() == R.id.view_actionbar_right) {
                    showPopMenu();
                }
            }
        });

        setTitle("邀请下载");
    }

    private void showPopMenu() {
        // imgRight is inherited from BaseActivity and anchors the menu to the right action-bar
        // icon. A new PopupMenu is built on every tap.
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
                }
                // Returning false reports the click as not consumed; the chosen action has already
                // run above.
                return false;
            }
        });
        mPopupMenu.show();
    }


    private void inviteLink() {
        // Copies with an empty label, because only the url text is needed.
        ClipboardHelper.getInstance(this).copyText("", url);
        ToastUtil.info("复制成功");
    }

    /**
     * 短信邀请
     */
    private void inviteSms() {
        StringBuffer content = new StringBuffer();
        content.append(SpUtil.getInstance().getToken().getRealName());
        content.append("邀请你加入建造通，请点击链接进行下载：").append(url);

        // An smsto: URI with no number leaves the recipient to the user, and sms_body prefills the
        // message with the name, invite text and url.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content.toString());
        startActivity(intent);
    }


    @Event(R.id.act_mem_invite_save)
    private void save(View view) {

        // The drawing cache must be on for getDrawingCache to return the rendered container, so
        // createBitmap is called before the cache is switched off again.
        viewContainer.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        try {

            String file = FileUtil.saveBitmap(bmp);
            // The media-scanner broadcast registers the saved file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(file)));
            sendBroadcast(intent);
            ToastUtil.info("保存成功");
        } catch (Exception e) {
            // Any exception from saving or broadcasting ends in this failure toast instead of
            // propagating.
            ToastUtil.info("保存失败");
        }

    }

    @Event(R.id.act_mem_invite_wx)
    private void shareWeixin(View view) {

        StringBuffer content = new StringBuffer();
        content.append(SpUtil.getInstance().getToken().getRealName());
        content.append("邀请你加入建造通");

        // The card links to url; its description carries the user's real name plus the invite
        // text.
        UMWeb web = new UMWeb(url);
        web.setTitle("建造通邀请下载");//标题

        web.setDescription(content.toString());//描述

        web.setThumb(new UMImage(this, R.drawable.logo));  //缩略图

        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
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
                })
                .share();
    }

    @Event(R.id.act_mem_invite_share)
    private void share(View view) {
        // Same capture as save, but the bitmap goes to FileOpenUtils.shareFile instead of to
        // storage.
        viewContainer.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(viewContainer.getDrawingCache());
        viewContainer.setDrawingCacheEnabled(false);

        try {

            FileOpenUtils.shareFile(this, bmp);
        } catch (Exception e) {
            ToastUtil.info("分享失败");
        }
    }
}
