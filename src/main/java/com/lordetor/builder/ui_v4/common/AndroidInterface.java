package com.lordetor.builder.ui_v4.common;

import android.webkit.JavascriptInterface;

/**
 * Exposed to page scripts; only annotated public methods are callable from JS.
 */
public class AndroidInterface {
    //只有添加了 android.webkit.JavascriptInterface 这个注解的 public 方法，JS 才能调用。
    @JavascriptInterface
    public void changeToken(){

    }
}
