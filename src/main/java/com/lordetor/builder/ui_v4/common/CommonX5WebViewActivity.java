/*
 * Shows a web page in a Tencent X5 WebView, with an optional action bar and share board, as the
 * launching intent asks. onCreate gets a page token first: either it exchanges the stored login
 * token through an API call or it reads the stored token directly. Only then does it call loadWeb,
 * so h5Token is set before any URL is built. For URLs that pass isJztUrl, the token is added as a
 * t query parameter and sent as an "auth" header. The share, copy and browser actions strip that
 * parameter again through getShareUrl. After each page loads, injected JavaScript sends the page
 * markup back through the "android" interface so its meta description can be used as share text.
 */
package com.lordetor.builder.ui_v4.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;
import com.lordetor.common.utils.ClipboardHelper;
import com.lordetor.common.utils.ToastUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_common_x5web)
public class CommonX5WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.h5_error)
    View h5ErrorView;
    private String mWebDescription;

    /**
     * Leaves out hasShareButton, so onCreate reads it as false. An empty or missing url makes
     * getUrl fall back to its default address.
     */
    public static void open(Activity activity, String url, boolean hasAppNavi, boolean changeToken) {
        Intent intent = new Intent(activity, CommonX5WebViewActivity.class);
        intent.putExtra("hasAppNavi", hasAppNavi);
        intent.putExtra("url", url);
        intent.putExtra("changeToken", changeToken);
        activity.startActivity(intent);
    }

    /**
     * hasShareButton only takes effect when hasAppNavi is true; otherwise the action bar is hidden
     * and no share button exists.
     */
    public static void open(Activity activity, String url, boolean hasAppNavi, boolean changeToken, boolean hasShareButton) {
        Intent intent = new Intent(activity, CommonX5WebViewActivity.class);
        intent.putExtra("hasAppNavi", hasAppNavi);
        intent.putExtra("url", url);
        intent.putExtra("changeToken", changeToken);
        intent.putExtra("hasShareButton", hasShareButton);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without hasAppNavi the action bar is hidden, so leaving the screen depends on back
        // presses or the page calling finishPage.
        if (getIntent().getBooleanExtra("hasAppNavi", false)) {
            if (getIntent().getBooleanExtra("hasShareButton", false))
                setCustomActionBar(R.drawable.header_icon_back_white, R.drawable.header_icon_more_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                            case R.id.view_actionbar_right:
                                showShare();
                                break;
                        }
                    }
                });
            else
                setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.view_actionbar_left:
                                finish();
                                break;
                        }
                    }
                });
        } else {
            if (getSupportActionBar() != null)
                getSupportActionBar().hide();
        }

        // The token step has to finish before loadWeb, because getUrl and dealUrl append h5Token.
        // In the exchange path, loadWeb runs from the API success callback.
        if (getIntent().getBooleanExtra("changeToken", false)) {
            exchangeToken();
        } else {
            h5Token = SpUtil.getInstance().getToken().getToken();
            loadWeb();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share library so it can complete shares that return
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a web share card from the current page. The title comes from the page, and the
     * description from mWebDescription or, when that is empty, "我分享了" plus the title. The click
     * callback sends the three added buttons, matched by keyword, to local actions; any real
     * platform gets a second ShareAction with the same media and listener.
     */
    private void showShare() {
        UMWeb web = new UMWeb(getShareUrl());
        web.setTitle(webView.getTitle());//标题
        web.setDescription(TextUtils.isEmpty(mWebDescription) ? "我分享了" + webView.getTitle() : mWebDescription);//描述
        web.setThumb(new UMImage(this, R.drawable.logo));

        // Every callback is empty, so the user gets no feedback on the result of a share.
        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };

        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.DINGTALK)
                .addButton("浏览器打开", "umeng_sharebutton_browser", "info_icon_1", "info_icon_1")
                .addButton("复制链接", "umeng_sharebutton_copy", "icon_share_board_link", "icon_share_board_link")
                .addButton("刷新", "umeng_sharebutton_refresh", "icon_share_board_refresh", "icon_share_board_refresh")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                        if (snsPlatform.mKeyword.equals("umeng_sharebutton_browser")) {
                            openBrowser();
                        } else if (snsPlatform.mKeyword.equals("umeng_sharebutton_copy")) {
                            copy();
                        } else if (snsPlatform.mKeyword.equals("umeng_sharebutton_refresh")) {
                            refresh();
                        } else {
                            new ShareAction(CommonX5WebViewActivity.this).setPlatform(shareMedia).setCallback(shareListener)
                                    .withMedia(web)
                                    .share();
                        }
                    }
                })
                .setCallback(shareListener)
                .open();
    }

    private String getShareUrl() {
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(h5Token))
            return url;
        return url.replace("?t=" + h5Token + "&", "?").replace("&t=" + h5Token, "").replace("?t=" + h5Token, "");
    }

    /**
     * Opens the URL without the token in whichever app handles ACTION_VIEW.
     */
    private void openBrowser() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(getShareUrl()));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareUrl());
        shareIntent.setType("text/plain");

        //设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    private void refresh() {
        webView.reload();
    }

    private void copy() {
        // Copies the URL without the token, using an empty clipboard label.
        ClipboardHelper.getInstance(this).copyText("", getShareUrl());
        ToastUtil.info("复制成功");
    }

    /**
     * Bound to the reload button in the error view. Clearing loadError lets onPageFinished show
     * the WebView again once the reload completes.
     */
    @Event(R.id.btn_reload)
    private void refresh(View view) {
        h5ErrorView.setVisibility(View.GONE);
        loadError = false;
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Back steps through the WebView history first and leaves the activity only from the first
     * page.
     */
    private void doBack() {
        if (!webView.canGoBack())
            super.onBackPressed();
        else
            webView.goBack();
    }

    /**
     * Sends the stored login token as "Id" and takes the response's newToken as h5Token. On
     * failure it only dismisses the progress dialog, so no page is loaded.
     */
    private void exchangeToken() {
        LoginToken token = SpUtil.getInstance().getToken();
        Map<String, Object> map = new HashMap<>();
        map.put("Id", token.getToken());

        new BuildApiCaller<ReponseModel<H5Token>>("/Api/Auth/Account/ExchangeToken", new TypeToken<ReponseModel<H5Token>>() {
        }.getType()).call(map, new ApiCallback<H5Token>() {
            @Override
            public void onSuccess(H5Token obj) {
                h5Token = obj.getNewToken();
                loadWeb();

            }

            @Override
            public void onFailure(String errorMsg) {
                dismissPgDialog();
            }
        });
    }

    /**
     * Set by main-frame load errors and cleared only by the reload button. While it is true,
     * onPageFinished keeps the error view up and clears the share description.
     */
    private boolean loadError = false;
    /**
     * Token added to matching URLs and auth headers. It is null until onCreate's token step
     * completes.
     */
    private String h5Token;

    /**
     * Receives the markup from the script injected in onPageFinished and keeps the content of the
     * first meta description tag. When the page has none, get(0) throws, the exception is printed,
     * and mWebDescription keeps its earlier value.
     */
    @JavascriptInterface
    public void showSource(String html) {
        Document document = Jsoup.parse(html);
        try {
            mWebDescription = document.select("meta[name=description]").get(0).attr("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the loaded page close this screen through the "android" interface.
     */
    @JavascriptInterface
    public void finishPage() {
        finish();
    }

    /**
     * Settings and clients are installed before the first loadUrl, so the first page is already
     * routed through dealUrl and the injected script can reach the "android" interface.
     */
    private void loadWeb() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportMultipleWindows(true);//多窗口
        webSetting.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(false);//chrome连接调试
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return dealUrl(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return dealUrl(view, request.getUrl().toString());
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures swap in the error view; failed images or scripts leave
                // the page on screen.
                if (webResourceRequest.isForMainFrame()) {
                    loadError = true;
                    h5ErrorView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadError) {
                    h5ErrorView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                    // Wraps the html element's inner markup in a head tag and passes it to
                    // showSource so the meta description can be read.
                    view.loadUrl("javascript:window.android.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                } else {
                    // An empty description makes showShare fall back to "我分享了" plus the page
                    // title.
                    mWebDescription = "";
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Mirrors each page title into the activity title.
                setTitle(s);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // Downloads go to an external app; only the first argument, the download URL, is
                // passed on.
                downloadByBrowser(s);
            }
        });

        webView.addJavascriptInterface(this, "android");

        webView.loadUrl(getUrl());
    }

    /**
     * 用自动默认浏览器下载
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private boolean dealUrl(WebView view, String url) {
        if (url.contains("?")) {
            if (isJztUrl(url))
                url = url + "&t=" + h5Token;
        } else {
            if (isJztUrl(url))
                url = url + "?t=" + h5Token;
        }
        view.loadUrl(url, retriveHeader(url));
        return true;
    }

    /**
     * Adds the auth header only when a token exists and the URL passes isJztUrl, so other hosts
     * never receive it.
     */
    private Map retriveHeader(String url) {
        Map m = new HashMap();
        if (!TextUtils.isEmpty(h5Token) && isJztUrl(url))
            m.put("auth", h5Token);
        return m;
    }

    /**
     * Falls back to the built-in address when the url extra is missing or empty, then applies the
     * same token rule as dealUrl.
     */
    private String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url))
            url = "https://user.sitecloud.example/Link/epidemic-app/index.html";
        if (url.contains("?")) {
            if (isJztUrl(url))
                url = url + "&t=" + h5Token;
        } else {
            if (isJztUrl(url))
                url = url + "?t=" + h5Token;
        }
        return url;
    }

    private boolean isJztUrl(String url) {
        if (url == null)
            return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null)
            return false;
        scheme = scheme.toLowerCase(Locale.ROOT);
        host = host.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https"))
            return false;
        if (scheme.equals("http") && host.equals("203.0.113.114"))
            return true;
        return isHostOf(host, "portal.sitecloud.example") || isHostOf(host, "user.sitecloud.example");
    }

    /**
     * The suffix check needs a leading dot, so "a.portal.sitecloud.example" matches but
     * "xportal.sitecloud.example" does not.
     */
    private boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Payload type for the token exchange response; only newToken is read.
     */
    class H5Token {
        private String newToken;
        private String RealName;

        public String getNewToken() {
            return newToken;
        }

        public void setNewToken(String newToken) {
            this.newToken = newToken;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String realName) {
            RealName = realName;
        }
    }
}
