// Stand-in for Tencent TBS X5 (outside service: network on init): page events handed on from the platform WebChromeClient.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
