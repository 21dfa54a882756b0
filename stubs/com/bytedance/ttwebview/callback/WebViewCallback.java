// Stand-in for TTWebView's pool callback: told when a pooled WebView is made, reused, given back
// or destroyed.
package com.bytedance.ttwebview.callback;

import android.webkit.WebView;

public interface WebViewCallback<T extends WebView> {
    void onRelease(T webView);

    void onReuse(T webView);

    void onCreate(T webView);

    void onDestroy(T webView);
}
