// Stand-in for TTWebView's WebViewPool: keeps up to poolSize WebViews made ahead, over a context
// wrapper that is pointed at the page that takes one.
package com.bytedance.ttwebview;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.bytedance.ttwebview.callback.WebViewCallback;
import com.bytedance.ttwebview.callback.WebViewFactory;

import java.util.ArrayDeque;
import java.util.Deque;

public class WebViewPool {
    private static WebViewPool instance;
    private final Context appContext;
    private final Deque<BaseWebView> idle = new ArrayDeque<>();
    private WebViewCallback<BaseWebView> callback;
    private WebViewFactory factory;
    private int poolSize = 1;

    private WebViewPool(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized WebViewPool init(Context context) {
        if (instance == null) instance = new WebViewPool(context);
        return instance;
    }

    public static WebViewPool getInstance() {
        return instance;
    }

    public void setCallback(WebViewCallback<BaseWebView> callback) {
        this.callback = callback;
    }

    public void setFactory(WebViewFactory factory) {
        this.factory = factory;
    }

    public void setPoolSize(int size) {
        poolSize = size;
    }

    /** Fills the pool. */
    public synchronized void prepare() {
        while (idle.size() < poolSize) {
            BaseWebView w = create();
            if (w == null) return;
            idle.push(w);
        }
    }

    private BaseWebView create() {
        Context ctx = new MutableContextWrapper(appContext);
        BaseWebView w = factory != null ? factory.createWebView(ctx) : new BaseWebView(ctx);
        if (w != null && callback != null) callback.onCreate(w);
        return w;
    }

    /** A WebView for the page of this context, from the pool when one is idle. */
    public synchronized BaseWebView obtain(Context context) {
        BaseWebView w = idle.poll();
        if (w == null) {
            w = create();
        } else if (callback != null) {
            callback.onReuse(w);
        }
        if (w != null && w.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) w.getContext()).setBaseContext(context);
        }
        return w;
    }

    /** Gives the WebView back: kept while the pool has room, else destroyed. */
    public synchronized void release(BaseWebView w) {
        if (w.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) w.getContext()).setBaseContext(appContext);
        }
        if (idle.size() < poolSize) {
            w.loadUrl("about:blank");
            w.clearHistory();
            if (callback != null) callback.onRelease(w);
            idle.push(w);
        } else {
            if (callback != null) callback.onDestroy(w);
            w.destroy();
        }
    }
}
