// Stand-in for the bridge SDK's WebView side. A page calls a bridge method by loading
// "bytedance://call?method=NAME&params=JSON&callback=ID" or through window.HybridBridge.call(NAME,
// JSON, ID); the method registered in BridgeManager under NAME runs, and its result comes back as
// window.__bridgeCallback(ID, {"code":1,"data":...}) ({"code":0,"msg":...} on failure).
package com.bytedance.hybrid.bridge.web;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.hybrid.bridge.BridgeManager;
import com.bytedance.hybrid.bridge.JsonUtils;
import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.AbstractBridgeMethod;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

public class BridgeWebHelper {
    public static final String SCHEME = "bytedance";

    public static void attach(Activity activity, final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String method, final String params, final String callbackId) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(webView, method, params, callbackId);
                    }
                });
            }
        }, "HybridBridge");
    }

    /** True when the URL was a bridge call, which is then dispatched. */
    public static boolean handleUrl(WebView webView, String url) {
        if (url == null || !url.startsWith(SCHEME + "://")) return false;
        Uri uri = Uri.parse(url);
        dispatch(webView, uri.getQueryParameter("method"), uri.getQueryParameter("params"), uri.getQueryParameter("callback"));
        return true;
    }

    static void dispatch(final WebView webView, String method, String params, final String callbackId) {
        AbstractBridgeMethod<?, ?> m = BridgeManager.getInstance().create(method);
        if (m == null) {
            reply(webView, callbackId, 0, null, "no bridge method " + method);
            return;
        }
        try {
            m.call(new BridgeContext(webView), params).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object result) {
                    reply(webView, callbackId, 1, result, null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    reply(webView, callbackId, 0, null, String.valueOf(e.getMessage()));
                }
            });
        } catch (Exception e) {
            Log.w("Bridge", "bridge call " + method + " failed", e);
            reply(webView, callbackId, 0, null, String.valueOf(e.getMessage()));
        }
    }

    private static void reply(final WebView webView, String callbackId, int code, Object data, String msg) {
        if (callbackId == null) return;
        final String js = "window.__bridgeCallback && window.__bridgeCallback(" + JSONObject.quote(callbackId) + ","
                + "{\"code\":" + code + ",\"data\":" + (data == null ? "null" : JsonUtils.toJson(data))
                + ",\"msg\":" + (msg == null ? "null" : JSONObject.quote(msg)) + "})";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /** An event from the app to the page. */
    public static void sendEvent(WebView webView, String event, Object params) {
        String json = params == null ? "null" : JsonUtils.toJson(params);
        final String js = "window.__bridgeEvent && window.__bridgeEvent(" + JSONObject.quote(event) + "," + json + ")";
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }
}
