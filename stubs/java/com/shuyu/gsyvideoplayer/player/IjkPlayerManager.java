// Stand-in for GSYVideoPlayer (not served; native code; device): wraps the ijk player made for one URL.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerManager {
    private static int logLevel;
    private final IjkMediaPlayer mediaPlayer;

    public IjkPlayerManager(String url) {
        mediaPlayer = new IjkMediaPlayer(url);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
