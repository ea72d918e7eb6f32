package com.lordetor.builder.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 钉钉回调Activity
 */

public class DDShareActivity extends DingCallBack {

}
