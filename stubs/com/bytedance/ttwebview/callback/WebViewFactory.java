// Stand-in for TTWebView's pool factory: makes the pool's WebViews.
package com.bytedance.ttwebview.callback;

import android.content.Context;

import com.bytedance.ttwebview.BaseWebView;

public interface WebViewFactory {
    BaseWebView createWebView(Context context);
}
