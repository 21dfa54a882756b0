/*
 * Configures the shared WebViewPool at startup: remote content debugging is switched on only for
 * debug channels, then a lifecycle callback and a factory are installed, the pool size is set to 2
 * and prepare() is called. The factory builds CloseableWebView instances, which is the type
 * CloseMethod checks for when a page asks to close.
 */
package com.bytedance.read.hybrid.webview;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.article.common.util.ChannelChecker;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.widget.CloseableWebView;
import com.bytedance.ttwebview.BaseWebView;
import com.bytedance.ttwebview.WebViewPool;
import com.bytedance.ttwebview.callback.WebViewCallback;
import com.bytedance.ttwebview.callback.WebViewFactory;

public class WebViewSetup {
    public static void init(Context context) {
        BaseWebView.setWebContentsDebuggingEnabled(ChannelChecker.isDebugChannel(context));

        WebViewPool.init(context).setCallback(
                new WebViewCallback<BaseWebView>() {
                    // The release, reuse and destroy hooks do nothing; only creation adjusts the
                    // view.
                    @Override
                    public void onRelease(BaseWebView webView) {
                    }

                    @Override
                    public void onReuse(BaseWebView webView) {
                    }

                    // Pooled web views fill their parent and never show the over-scroll glow
                    @Override
                    public void onCreate(BaseWebView webView)
                    {
                        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                        webView.setOverScrollMode(2);
                    }

                    @Override
                    public void onDestroy(BaseWebView webView) {
                    }
                }
        );
        WebViewPool.getInstance().setFactory(
                new WebViewFactory() {
                    @Override
                    public BaseWebView createWebView(Context context) {
                        // If constructing the view throws, the error message is logged and null is
                        // returned instead of a view.
                        try {
                            return new CloseableWebView(context);
                        } catch (Throwable throwable) {
                            Logger.error(throwable.getMessage());
                            return null;
                        }
                    }
                });
        WebViewPool.getInstance().setPoolSize(2);
        WebViewPool.getInstance().prepare();
    }
}
