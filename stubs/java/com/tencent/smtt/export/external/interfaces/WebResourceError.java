// Stand-in for Tencent TBS X5 (outside service: network on init): the load error a WebViewClient is told of.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
