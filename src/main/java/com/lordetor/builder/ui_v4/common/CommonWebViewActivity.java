/*
 * Shows a web page in an AgentWeb view after trading the stored login token for a page token.
 * onCreate sets a back button and calls exchangeToken, and loadWeb runs only after that request
 * succeeds and h5Token has been stored. loadWeb builds the view inside the container layout and
 * opens the start URL with the token as a t query parameter and an auth header. Navigations to the
 * start URL's host are reloaded with the token added again, other hosts load plainly, and page
 * titles become the activity title.
 */
package com.lordetor.builder.ui_v4.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lordetor.builder.R;
import com.lordetor.builder.model.LoginToken;
import com.lordetor.builder.net.BuildApiCaller;
import com.lordetor.builder.utils.SpUtil;
import com.lordetor.common.base.BaseActivity;
import com.lordetor.common.net.ApiCallback;
import com.lordetor.common.net.ReponseModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_common_web)
public class CommonWebViewActivity extends BaseActivity {

    @ViewInject(R.id.container)
    LinearLayout mLinearLayout;
    protected AgentWeb mAgentWeb;

    /**
     * Page token from the exchange; null until onSuccess, and read by getUrl, dealUrl and
     * retriveHeader.
     */
    private String h5Token;

    /**
     * The start URL travels as the url extra; if it is absent or empty, getUrl falls back to a
     * built-in address.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The left action-bar button finishes the activity at once, unlike the system back key,
        // which first walks the web history.
        setCustomActionBar(R.drawable.header_icon_back_white, -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.view_actionbar_left) {
                    // 退出
                    finish();
                }

            }
        });

        // 防疫h5 开始加载
        // 1、交换token
        exchangeToken();
    }

    private void doBack() {
        // 1、查是否能返回
        if (!mAgentWeb.back()) {
            // 2、返回
            super.onBackPressed();
        }
    }

    /**
     * 换取新的token，作为t参数拼接到页面地址上
     */
    private void exchangeToken() {
        // 换取token
        LoginToken token = SpUtil.getInstance().getToken();

        // The current login token is sent as Id to the exchange endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("Id", token.getToken());

        // The TypeToken keeps the generic ReponseModel<H5Token> type at runtime so the response
        // can be parsed into H5Token.
        Type type = new TypeToken<ReponseModel<H5Token>>() {
        }.getType();
        new BuildApiCaller("/Api/Auth/Account/ExchangeToken", type).call(params, new ApiCallback<H5Token>() {

            @Override
            public void onSuccess(H5Token result) {
                // 替换token
                h5Token = result.getNewToken();
                // 加载页面
                loadWeb();
            }

            @Override
            public void onFailure(String message) {
                // On failure no page is loaded and mAgentWeb stays null, which is why
                // onBackPressed, onPause and onResume check it for null.
                dismissPgDialog();
            }
        });

    }

    private void loadWeb() {
        // Must run only after h5Token is set, because getUrl concatenates it into both the
        // header's URL and the address opened.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .additionalHttpHeader(getUrl(), "auth", h5Token)
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    /**
     * 拦截页面跳转，带上token后手动加载
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // 拦截url，手动加载
            String url = request.getUrl().toString();
            // Each navigation is handed to dealUrl, which loads it itself and returns true, so the
            // token can be added to same-host links.
            return dealUrl(view, url);
        }
    };

    /**
     * 网页标题同步到标题栏
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }

    };

    /**
     * Before the web view exists, back closes normally; afterwards it steps back through page
     * history and closes only when there is none.
     */
    @Override
    public void onBackPressed() {
        // 1、查是否能返回
        if (mAgentWeb == null || !mAgentWeb.back()) {
            // 2、返回
            super.onBackPressed();
        }
    }

    /**
     * Example with token X: a same-host link /list becomes /list?t=X, and /list?p=2 becomes
     * /list?p=2&t=X; each is loaded with the auth header.
     */
    private boolean dealUrl(WebView view, String url) {
        // 手动加载
        // 其他站点的地址不带t和头
        if (!isSameHost(url)) {
            view.loadUrl(url);
            return true;
        }
        // 1、先拼装好t
        if (url.contains("?")) {
            url = url + "&t=" + h5Token;
        } else {
            url = url + "?t=" + h5Token;
        }

        // 2、组织头
        view.loadUrl(url, retriveHeader());
        return true;
    }

    /**
     * Hosts are compared ignoring case; a URL with no host, such as a scheme without an authority
     * part, counts as another site.
     */
    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * 额外添加的header，用户标识
     */
    private Map retriveHeader() {
        // The auth header is added only when a token exists; otherwise an empty map is passed to
        // loadUrl.
        Map headers = new HashMap();

        if (!TextUtils.isEmpty(h5Token)) {
            headers.put("auth", h5Token);
        }

        return headers;
    }

    /**
     * Rebuilt on every call from the intent extra or the default, then tagged with the token; for
     * example, a page ending index.html becomes index.html?t=X.
     */
    private String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = "https://portal.example/Link/epidemic-app/index.html";
        }

        url = url + (url.contains("?") ? "&t=" : "?t=") + h5Token;
        return url;
    }

    /**
     * Pause and resume are forwarded to AgentWeb's lifecycle, but only once the web view has been
     * created.
     */
    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();

        }
        super.onResume();

    }

    /**
     * Payload of the token exchange; Gson fills it by field name, so newToken and RealName must
     * match the response's JSON keys.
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
