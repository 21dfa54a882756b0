// Stand-in for TTWebView's BaseWebViewClient: the platform WebViewClient.
package com.bytedance.ttwebview;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
