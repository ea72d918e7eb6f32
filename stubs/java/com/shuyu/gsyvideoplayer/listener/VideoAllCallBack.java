// Stand-in for GSYVideoPlayer (not served; native code; device): the player's event callback (the app only clears it).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
