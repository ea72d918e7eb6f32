// Stand-in for GSYVideoPlayer (not served; native code; device): the shared manager: holds the context, options and the player of the URL last started.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private Context context;
    private List<VideoOptionModel> optionModelList;
    private IjkPlayerManager player;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Drops the shared player. */
    public static void releaseAllVideos() {
        INSTANCE.player = null;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void clearAllDefaultCache(Context context) {
    }

    public void setOptionModelList(List<VideoOptionModel> list) {
        optionModelList = list;
    }

    /** The player of the URL last started, or null when none is. */
    public IjkPlayerManager getPlayer() {
        return player;
    }

    /** Makes the shared player for a URL a view starts. */
    public void prepare(String url) {
        player = new IjkPlayerManager(url);
    }
}
