/*
 * Plays a single video attachment, parsed from the "video" intent extra, in a GSY standard player
 * with rotation, fullscreen and back handling. init() chooses the source: the attachment's file
 * path when it has no server URL, the token-bearing server URL when online, or, when offline, a
 * locally cached copy from the database, falling back to the server URL. 200 ms after playback
 * starts, checkPlayer() attaches an error listener. On a playback error, getUrl() asks the file
 * API for a preview URL by attachment ID and restarts playback with it. The lifecycle callbacks
 * pause, resume and release the shared player.
 */
package com.lordetor.builder.ui_v4.common.media;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.db.FileRelItemModel;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@ContentView(R.layout.act_video_detail)
public class VideoActivity extends BaseActivity {

    @ViewInject(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;

    OrientationUtils orientationUtils;
    private LoginToken token;
    QsAttachModel videoAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer.setVisibility(View.VISIBLE);
        // The parsed attachment supplies the file URL, file path and ID used by init() and
        // getUrl().
        videoAttach = new Gson().fromJson(getIntent().getStringExtra("video"),QsAttachModel.class);
        token = SpUtil.getInstance().getToken();
        init();
    }

    private void init() {
        // An attachment with no server URL is played from its own file path.
        if(TextUtils.isEmpty(videoAttach.getFileUrl())){
            videoPlayer.setUp(videoAttach.getFilepath(),true, "视频");
        }else{
            if(NetworkUtils.isAvailable(getApplicationContext())&&NetworkUtils.isConnected(getApplicationContext())){
                videoPlayer.setUp(com.lordetor.common.net.ServerSetting.apply("https://files.example/"+videoAttach.getFileUrl()+"&token="+token.getToken()),true, "视频");
            }else{
                // When offline, the player uses the first cached file whose UUID matches the
                // attachment ID. A database error is only logged and leads to the server URL
                // below.
                DbManager dbManager = JztApplication.getApplication().getDB();
                List<FileRelItemModel> itemModels=null;
                try {
                    itemModels = dbManager.selector(FileRelItemModel.class)
                            .where("UUID","=",videoAttach.getID())
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(itemModels!=null&&itemModels.size()>0){
                    videoPlayer.setUp(itemModels.get(0).getLocalPath(),true, "视频");
                }else{
                    videoPlayer.setUp(com.lordetor.common.net.ServerSetting.apply("https://files.example/"+videoAttach.getFileUrl()+"&token="+token.getToken()),true, "视频");
                }
            }
        }

        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setImageResource(R.mipmap.image_ic_delete);
        //增加title
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrientationUtils switches between portrait and landscape fullscreen on each
                // click.
                orientationUtils.resolveByClick();
            }
        });

        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's back button goes through onBackPressed so that a first press leaves
                // landscape mode instead of closing the screen.
                onBackPressed();
            }
        });

        // The check is posted 200 ms later so it runs after startPlayLogic() has had a chance to
        // create the underlying media player. If there is still none by then, only a toast is
        // shown and no retry listener is attached.
        videoPlayer.startPlayLogic();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPlayer();
            }
        },200);
    }

    private void checkPlayer(){
        // Both the player wrapper and its media player must exist before a listener can be set on
        // them.
        if(videoPlayer.getGSYVideoManager().getPlayer()==null||videoPlayer.getGSYVideoManager().getPlayer().getMediaPlayer()==null){
            ToastUtil.info("网络异常，请检查网络后重试");
        }else{
            videoPlayer.getGSYVideoManager().getPlayer().getMediaPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Any playback error triggers a single lookup of a fallback preview URL from
                    // the server.
                    getUrl();
                    return false;
                }
            });
        }
    }

    private void getUrl(){
        // The fallback request is keyed by attachment ID, so without an ID it cannot be made.
        if(TextUtils.isEmpty(videoAttach.getID())){
            ToastUtil.info("网络异常，请检查网络后重试");
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("Id",videoAttach.getID());
        // The response is parsed as ReponseModel<FileDetailBean>, and onSuccess receives the inner
        // FileDetailBean.
        BuildApiCaller caller = new BuildApiCaller("/Api/Doc/File/FileWPSPreviewByFileId",new TypeToken<ReponseModel<FileDetailBean>>(){}.getType());
        caller.call(params, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean model) {
                if(model==null||TextUtils.isEmpty(model.getUrl())){
                    ToastUtil.info("网络异常，请检查网络后重试");
                }else{
                    // The player is re-pointed at the returned preview URL and playback starts
                    // again.
                    videoPlayer.setUp(model.getUrl(),true, "视频");
                    videoPlayer.startPlayLogic();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The base callback's failure handling runs before the toast.
                super.onFailure(msg);
                ToastUtil.info("网络异常，请检查网络后重试");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player's pause and resume follow the activity's own pause and resume.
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
        // Releases the shared GSY player. orientationUtils is checked for null because it is set
        // only inside init().
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    @Override
    public void onBackPressed() {

        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Player callbacks are cleared before the activity closes.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

}
