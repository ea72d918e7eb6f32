// Stand-in for GSYVideoPlayer (not served; native code; device): the proxy cache kind a screen chooses (nothing is cached here).
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
