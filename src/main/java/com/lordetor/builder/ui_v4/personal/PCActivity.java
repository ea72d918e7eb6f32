/*
 * Shows a fixed web address and lets the user share it. Both the right action-bar icon and a tap
 * on the address call share. share opens a share board limited to WEIXIN and DINGTALK, plus a
 * custom copy-link button. Picking a platform starts a second share of the same web card, while
 * the copy button puts the address on the clipboard.
 */
package com.lordetor.builder.ui_v4.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordetor.builder.R;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.utils.ClipboardHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_pc)
public class PCActivity extends BaseActivity {

    @ViewInject(R.id.url_tv)
    TextView urlTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // urlTv is the only place the address is kept: share reads it back from this text view for
        // both the card and the clipboard.
        urlTv.setText("https://app.example");
        setCustomActionBar(R.drawable.header_icon_back_white, R.mipmap.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.view_actionbar_left:
                        finish();
                        break;
                    case R.id.view_actionbar_right:
                        share();
                        break;
                }
            }
        });

        setTitle("建造通");
    }

    @Event(R.id.url_tv)
    private void url(View view) {
        share();
    }

    private void share() {
        UMWeb web = new UMWeb(urlTv.getText().toString());
        web.setTitle("建造通");
        web.setDescription("风险分级管控、作业质量管控、人员动态管控");
        web.setThumb(new UMImage(this, R.drawable.logo));

        // One listener with empty callbacks serves both the board and the per-platform share, so
        // share results are not acted on.
        UMShareListener umShareListener = new UMShareListener() {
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
        };

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK)
                .addButton("复制链接", "复制链接", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // The custom button is recognised by its display text rather than by
                        // share_media.
                        if (snsPlatform.mShowWord.equals("复制链接")) {
                            ClipboardHelper.getInstance(PCActivity.this).copyText("Label", urlTv.getText().toString());
                        } else {
                            // The board only picks a target; a fresh ShareAction with the chosen
                            // platform does the actual share of the same web card.
                            new ShareAction(PCActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    }
                })
                .setCallback(umShareListener).open();
    }
}
