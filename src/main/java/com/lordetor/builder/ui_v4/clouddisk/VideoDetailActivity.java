/*
 * Plays a cloud-disk video. onCreate reads a flag and a FolderBean, then getData requests a
 * preview from one of two endpoints depending on the flag. On success, initView sets up the player
 * with the returned URL, starts playback, and 200 ms later checkPlayer either attaches an error
 * toast or reports that no player exists. Pause and resume follow the activity lifecycle, destroy
 * releases the players, and back first leaves landscape.
 */
package com.lordetor.builder.ui_v4.clouddisk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.FolderBean;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ContentView(R.layout.act_video_detail)
public class VideoDetailActivity extends BaseActivity {

    @ViewInject(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;

    private OrientationUtils orientationUtils;

    private FolderBean doc;
    /**
     * With 0, the file endpoint is used without a project id; any other value selects the
     * relation-repository endpoint and adds SProjectId.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra("flag", 0);
        doc = (FolderBean) getIntent().getSerializableExtra("doc");
        getData();
    }

    private void getData() {
        showPgDialog("加载中....");
        Map<String, Object> map = new HashMap<>();
        map.put("Id", doc.getId());
        if (flag != 0) {
            map.put("SProjectId", doc.getSProjectId());
        }
        new BuildApiCaller(flag == 0 ? "/Api/Doc/FileMobile/FileWPSPreview" : "/Api/Doc/RelationRepositoryMobile/FileWPSPreview",
                new TypeToken<ReponseModel<FileDetailBean>>() {
                }.getType())
                .call(map, new ApiCallback<FileDetailBean>() {
                    @Override
                    public void onSuccess(FileDetailBean result) {
                        // The dialog is dismissed before initView, so it closes even when the
                        // result is null.
                        dismissPgDialog();
                        initView(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        // On failure the player is never set up, and orientationUtils stays null.
                        dismissPgDialog();
                    }
                });
    }

    private void initView(FileDetailBean result) {
        // With no result, nothing is shown.
        if (result == null) return;
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setUp(result.getUrl(), true, "视频");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.image_ic_delete);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //设置返回按键功能
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //开始自动播放
        videoPlayer.startPlayLogic();
        // The check waits 200 ms instead of running right after startPlayLogic, giving the manager
        // time to create its player.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPlayer();
            }
        }, 200);
    }

    /**
     * A missing player or media player produces the network toast at once; otherwise the same
     * toast is deferred to playback errors.
     */
    private void checkPlayer() {
        if (videoPlayer.getGSYVideoManager().getPlayer() == null ||
                videoPlayer.getGSYVideoManager().getPlayer().getMediaPlayer() == null) {
            ToastUtil.info("网络异常，请检查网络后重试");
        } else {
            videoPlayer.getGSYVideoManager().getPlayer().getMediaPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    ToastUtil.info("网络异常，请检查网络后重试");
                    // Returning false means the error is not consumed here, so the player's own
                    // error handling still runs.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared manager's videos are released even when playback never started.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back clicks the fullscreen button, whose handler calls resolveByClick to
        // rotate back, instead of leaving.
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // The player callbacks are cleared before the activity closes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

}
