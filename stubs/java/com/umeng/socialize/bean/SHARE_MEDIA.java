// Stand-in for Umeng U-Share (not served; outside service: share): the share targets, with the names the share board shows.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间"), DINGTALK("钉钉");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The share-board entry for this target. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(name(), showWord, this);
    }
}
