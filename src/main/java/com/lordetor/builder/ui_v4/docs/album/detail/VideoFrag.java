/*
 * Shows a single album video inside a fragment. The AlbumBean travels as JSON in the fragment
 * arguments and is parsed in onCreate, together with the stored login token. onViewCreated then
 * builds the player: the thumbnail is loaded right away through Glide, but the playable URL comes
 * later from a preview request keyed by the item's Id, and the player is set up only when that
 * request succeeds. BaseFragment's visibility hooks and the lifecycle callbacks all pause or
 * resume the same player. onDestroy releases every GSY video and the orientation listener.
 */
package com.lordetor.builder.ui_v4.docs.album.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.adapter.docs.Helper;
import com.lordetor.builder.model.AlbumBean;
import com.lordetor.builder.model.FileDetailBean;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseFragment;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_video)
public class VideoFrag extends BaseFragment {
    @ViewInject(R.id.video_player)
    StandardGSYVideoPlayer videoPlayer;
    private LoginToken token;
    private AlbumBean file;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // getInstance, which stores the bean under the "file" key.
        file = new Gson().fromJson(getArguments().getString("file"), AlbumBean.class);
        // The token is read once here and reused when showVideo builds the thumbnail address.
        token = SpUtil.getInstance().getToken();
    }

    /**
     * The bean is serialized to a JSON string so the arguments hold only a plain value, and it is
     * rebuilt in every onCreate, including when the fragment is recreated from its saved
     * arguments.
     */
    public static VideoFrag getInstance(AlbumBean file) {
        VideoFrag frag = new VideoFrag();
        Bundle bundle = new Bundle();
        bundle.putString("file", new Gson().toJson(file));
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // file is already set here because onCreate always runs before onViewCreated.
        showVideo(file);
    }

    private void showVideo(AlbumBean file) {
        DbManager manager = JztApplication.getApplication().getDB();
        // The thumbnail view is built in code and handed to the player; the image address is
        // derived from the file's FileId plus the token, not from the Id that the preview request
        // uses.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Glide.with(getActivity()).load(Helper.showVideoThumb(file.getFileId(), token)).into(imageView);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // orientationUtils is kept in a field so onDestroy can release its listener, and the
        // fullscreen button hands its clicks to it.
        orientationUtils = new OrientationUtils(getActivity(), videoPlayer);  //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        videoPlayer.setIsTouchWiget(true);             //是否可以滑动调整
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The preview endpoint is queried with the album item's Id, and the Url in the response
        // becomes the stream source.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", file.getId());
        BuildApiCaller<ReponseModel<FileDetailBean>> caller = new BuildApiCaller<>("/Api/Doc/FileMobile/FileWPSPreview"
                , new TypeToken<ReponseModel<FileDetailBean>>() {
        }.getType());
        caller.call(params, new ApiCallback<FileDetailBean>() {
            @Override
            public void onSuccess(FileDetailBean result) {
                // The second argument of setUp turns on GSY's cache-while-playing; before this
                // call the player holds only the thumbnail and title.
                videoPlayer.setUp(result.getUrl(), true, "视频");
            }

            @Override
            public void onFailure(String msg) {
                // A failure reaches only the base callback, so the player keeps showing just its
                // thumbnail.
                super.onFailure(msg);
            }
        });
    }

    /**
     * Visibility changes reported by BaseFragment and host pauses or resumes both drive the same
     * player, so playback follows whichever event comes first.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseAllVideos acts on the whole GSYVideoManager, so it also stops any other GSY
        // player in the process; the null check covers destruction before showVideo ever ran.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    private OrientationUtils orientationUtils;
}
