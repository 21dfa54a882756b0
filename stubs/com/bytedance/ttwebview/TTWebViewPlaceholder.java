// Stand-in for TTWebView's placeholder: a frame that takes a WebView from the pool when first
// asked, and gives it back when it leaves the window.
package com.bytedance.ttwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTWebViewPlaceholder extends FrameLayout {
    private BaseWebView webView;

    public TTWebViewPlaceholder(Context context) {
        super(context);
    }

    public TTWebViewPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView getWebView() {
        if (webView == null) {
            WebViewPool pool = WebViewPool.getInstance();
            webView = pool != null ? pool.obtain(getContext()) : new BaseWebView(getContext());
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null && WebViewPool.getInstance() != null) {
            removeView(webView);
            WebViewPool.getInstance().release(webView);
            webView = null;
        }
    }
}
