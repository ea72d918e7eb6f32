/*
 * Web view that enables the RelativeLayout passed in only while the page is scrolled to the very
 * top, and disables it at any other scroll offset.
 */
package com.lordetor.builder.ui_v4.common;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWebView;

public class WebViewForScroll extends AgentWebView {

    private RelativeLayout swipeRefreshLayout;

    public WebViewForScroll(Context context, RelativeLayout refreshLayout) {
        super(context);
        swipeRefreshLayout = refreshLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On a touch down at or above the top, the view moves to offset 1 before normal handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getScrollY() <= 0) {
            scrollTo(0, 1);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.getScrollY() == 0)
            swipeRefreshLayout.setEnabled(true);
        else
            swipeRefreshLayout.setEnabled(false);
    }
}
