package com.lordetor.builder.ui_v4.common;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.just.agentweb.IWebLayout;

/**
 * The web layout AgentWeb places in its parent: a RelativeLayout holding a WebViewForScroll, which
 * re-enables that layout when the page is scrolled back to the top.
 */
public class WebLayout implements IWebLayout<WebViewForScroll, RelativeLayout> {

    private final RelativeLayout mLayout;
    private final WebViewForScroll mWebView;

    public WebLayout(Activity activity) {
        mLayout = new RelativeLayout(activity);
        mWebView = new WebViewForScroll(activity, mLayout);
        mLayout.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public RelativeLayout getLayout() {
        return mLayout;
    }

    @Override
    public WebViewForScroll getWebView() {
        return mWebView;
    }
}
