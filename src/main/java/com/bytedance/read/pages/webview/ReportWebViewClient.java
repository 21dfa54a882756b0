/*
 * Routes WebView navigations and resource loads through one path: each request-based callback
 * forwards its URL string to the string overload. A navigation goes first to the bridge helper.
 * App-scheme URLs then open in-app with a page recorder taken from the reportFrom query parameter.
 * Resource requests go first to the shared interceptor, and everything else falls back to the base
 * client.
 */
package com.bytedance.read.pages.webview;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.hybrid.bridge.web.BridgeWebHelper;
import com.bytedance.hybrid.hytive.interceptor.ResourceInterceptor;
import com.bytedance.read.report.PageRecorder;
import com.bytedance.read.report.PageRecorderHelper;
import com.bytedance.read.route.SchemeConstants;
import com.bytedance.read.util.NavigationUtils;
import com.bytedance.ttwebview.BaseWebViewClient;

public class ReportWebViewClient extends BaseWebViewClient {

    @Override
    @RequiresApi
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true consumes the URL so the WebView does not load it itself, and the bridge
        // gets the first chance at every navigation.
        if (BridgeWebHelper.handleUrl(webView, url)) {
            return true;
        }
        if (url.startsWith(SchemeConstants.SCHEME)) {
            NavigationUtils.openUrl(webView.getContext(), url, parseReportRecorder(url));
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /** 解析report字段 */
    @Nullable
    private PageRecorder parseReportRecorder(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            // For example, a URL ending in ?reportFrom=x yields x, while a missing parameter
            // yields null, which is handed to the recorder parser unchanged.
            String report = uri.getQueryParameter("reportFrom");
            return PageRecorderHelper.parseRecorder(report);
        } catch (Exception e) {
            // A parse failure is reported and the scheme URL still opens, just with a null
            // recorder.
            ExceptionReporter.report(e);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        WebResourceResponse webResourceResponse = ResourceInterceptor.getInstance().intercept(url);
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    @RequiresApi
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
}
