// Stand-in for Tencent TBS X5 (outside service: network on init): the request a WebViewClient is asked about.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
