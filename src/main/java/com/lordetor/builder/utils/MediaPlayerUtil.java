/*
 * Plays a voice clip from a URL with MediaPlayer and runs a frame animation on the ImageView that
 * was tapped. Before starting, play() calls stop(), which resets the icon of every tracked view
 * and releases the old player. It then builds a new player that prepares in the background and
 * starts once ready. Completion or error stops the animation again. Tapping the same view while
 * its URL is still playing stops playback instead. stopByAttach() works out an attachment's URL
 * and stops playback only when it matches currentUrl.
 */
package com.lordetor.builder.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordetor.builder.JztApplication;
import com.lordetor.builder.R;
import com.lordetor.builder.model.qtest.QsAttachModel;
import com.lordetor.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared player for voice attachments; only one clip plays at a time, and the ImageView of
 * the current clip stays in imgs until it is reset so its animation can be reset.
 */
public class MediaPlayerUtil {

    /**
     * Created by the first getInstance call and then reused for the whole process.
     */
    private static MediaPlayerUtil mInstance;
    /**
     * Non-null from a successful setup in play() until the next stop(), which releases it and sets
     * it back to null.
     */
    private MediaPlayer player;

    /**
     * Holds the url as passed to play(), not the converted data source. It is set only when a
     * player is created and stop() never clears it, so it can still name a finished clip.
     */
    private String currentUrl;

    /**
     * Views whose icons stopAllAnim must reset. Because play() calls stop() before adding, the
     * list holds at most one view once play() returns.
     */
    private List<ImageView> imgs = new ArrayList<>();

    public static MediaPlayerUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerUtil();
        }
        return mInstance;
    }


    /**
     * The cast sits inside try because the background may not be an AnimationDrawable. The
     * transparent background and idle icon are still applied either way.
     */
    private void stopAllAnim() {
        if (imgs != null && imgs.size() > 0) {

            for (ImageView img : imgs) {
                try {
                    AnimationDrawable an = (AnimationDrawable) img.getBackground();
                    if (an != null && an.isRunning()) {
                        an.stop();
                    }
                } catch (Exception e) {

                }
                img.setBackgroundResource(R.drawable.bg_trans);
                Glide.with(JztApplication.getApplication()).load(R.drawable.icon_attachvoice_state_01).into(img);
            }
            imgs.clear();
        }
    }

    /**
     * Returns true when a new player was set up and preparation began. Returns false when playback
     * was toggled off, the url is empty or setup threw. Example: tapping view A with url U while U
     * plays takes the contains branch and stops. Tapping view B with U instead adds B, stops A's
     * clip, then restarts U on B.
     */
    public boolean play(String url, ImageView img) {
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        if (!imgs.contains(img)) {
            imgs.add(img);
        } else {
            // 再次点击正在播放的同一条语音则停止
            if (TextUtils.equals(currentUrl, url) && (player != null && player.isPlaying())) {
                stop();
                return false;
            }
        }
        // Ends any earlier clip and resets every tracked icon, including the view added just
        // above, so only one clip plays at a time.
        stop();
        // Added again because stop() just cleared the list; this lets a later stopAllAnim reset
        // this view.
        imgs.add(img);

        // The animated drawable goes in the background while Glide loads a transparent image in
        // front, so the animation frames stay visible.
        img.setBackgroundResource(R.drawable.anim_sound_new);
        Glide.with(JztApplication.getApplication()).load(R.drawable.bg_trans).into(img);
        final AnimationDrawable anim =
                (AnimationDrawable) img.getBackground();

        // The animation starts before the url check, so an empty url resets the icon again.
        anim.start();


        if (TextUtils.isEmpty(url)) {

            stop();

            return false;
        }
        try {
            // stop() above leaves player null, so this branch runs for every non-empty url.
            if (player == null) {
                currentUrl = url;
                player = new MediaPlayer();
                // The data source is the result of ServerSetting.apply(url), while currentUrl
                // keeps url as given.
                player.setDataSource(com.lordetor.common.net.ServerSetting.apply(url));
                player.setVolume(0.7f, 0.7f);//设置播放音量
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // play() returns before any audio starts. A failure during preparation is reported
                // later through the error listener, not as an exception here.
                player.prepareAsync();
                //设置辅助监听
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    //准备好的时候监听
                    public void onPrepared(MediaPlayer mp) {
                        //一般设置准备完成后，直接进行播放
                        player.start();
                    }
                });

                // Returns false for every info event, so none is consumed.
                player.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                //错误的监听
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        //当遇到播放过程中出现错误的时候，会回调该方法，回调参数中的what表示错误类型（例如MediaPlayer.MEDIA_ERROR_SERVER_DIED），extra表示错误代码
                        //统一提醒网络异常
                        ToastUtil.info("网络异常，请检查网络后重试");
                        anim.stop();
                        // Returning false makes MediaPlayer also call the completion listener,
                        // which restores the idle icon.
                        return false;
                    }
                });
                //完成的监听
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        // Leaves the player unreleased and the view in imgs until the next stop().
                        anim.stop();
                        try {
                            Glide.with(JztApplication.getApplication()).load(R.drawable.icon_attachvoice_state_01).into(img);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                return true;
            }
        } catch (Exception e) {
            // Any setup failure, such as a bad data source, releases the half-built player and
            // resets the icons before false is returned.
            stop();
        }
        return false;

    }

    /**
     * Builds the url the same way currentUrl would hold it: the local file path when the
     * attachment has no ID, otherwise the fixed attachment host plus getFileUrl.
     */
    public void stopByAttach(QsAttachModel att) {
        String svrUrl;

        if (TextUtils.isEmpty(att.getID())) {
            svrUrl = att.getFilepath();
        } else {
            svrUrl = ("https://attach.example/" + (att).getFileUrl());
        }

        if (TextUtils.equals(svrUrl, currentUrl)) {
            stop();
        }

    }

    /**
     * Can be called when nothing is playing; it still resets tracked icons. Stop and release sit
     * in separate try blocks so a failing stop still releases, and finally clears the field even
     * if release throws.
     */
    public void stop() {
        stopAllAnim();

        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                player = null;
            }
        }

    }

}
