package com.lordetor.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows an HTML text (notices); images fit the width, and a tap on one reports all the page's
 * image URLs and the tapped index.
 */
public class HtmlView extends WebView {
    /**
     * Run when a page has loaded: fits the images and makes each report its index on a tap.
     */
    private static final String IMAGE_SCRIPT = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img'),urls=[];"
            + "for(var i=0;i<imgs.length;i++){urls.push(imgs[i].src);}"
            + "for(var j=0;j<imgs.length;j++){imgs[j].style.maxWidth='100%';imgs[j].style.height='auto';"
            + "(function(n){imgs[n].onclick=function(){htmlview.openImage(JSON.stringify(urls),n);};})(j);}"
            + "})()";

    private OnImageClickListener imageClickListener;

    public HtmlView(Context context) {
        this(context, null);
    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "htmlview");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl(IMAGE_SCRIPT);
            }
        });
    }

    public void imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Called by the page's script, on a WebView thread.
     */
    @JavascriptInterface
    public void openImage(String urlsJson, final int position) {
        final List<String> urls = new Gson().fromJson(urlsJson, new TypeToken<List<String>>() {
        }.getType());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (imageClickListener != null) {
                    imageClickListener.imageClicked(urls, position);
                }
            }
        });
    }

    public interface OnImageClickListener {
        void imageClicked(List<String> urls, int position);
    }
}
