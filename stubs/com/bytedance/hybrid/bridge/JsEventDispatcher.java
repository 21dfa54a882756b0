// Stand-in for the bridge SDK's event sender: calls window.__bridgeEvent(name, params) in the page.
package com.bytedance.hybrid.bridge;

import android.webkit.WebView;

import com.bytedance.hybrid.bridge.web.BridgeWebHelper;
import com.google.gson.JsonObject;

public class JsEventDispatcher {
    public static void sendEvent(WebView webView, String event, JsonObject params) {
        BridgeWebHelper.sendEvent(webView, event, params);
    }
}
