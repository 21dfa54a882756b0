// Stand-in for the bridge SDK's call context: the page's WebView, and events back to the page.
package com.bytedance.hybrid.bridge.context;

import android.webkit.WebView;

public class BridgeContext {
    private final WebView webView;

    public BridgeContext(WebView webView) {
        this.webView = webView;
    }

    public WebView getView() {
        return webView;
    }

    public void sendEvent(String event, Object params) {
        com.bytedance.hybrid.bridge.web.BridgeWebHelper.sendEvent(webView, event, params);
    }
}
