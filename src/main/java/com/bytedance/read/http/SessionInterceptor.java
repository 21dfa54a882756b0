/*
 * Adds the user's gender as a request header, logs the method and URL, sends the request, and then
 * compares the server's login header with the client's login state. The check runs only when the
 * remote module config enables session expiry. A mismatch is reported to monitoring and then
 * either expires the client session or clears it.
 */
package com.bytedance.read.http;

import android.text.TextUtils;

import com.bytedance.article.common.monitor.report.ExceptionReporter;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.ssconfig.model.EnableConfig;
import com.bytedance.read.base.ssconfig.settings.interfaces.IModuleEnableConfig;
import com.bytedance.read.base.util.Logger;
import com.bytedance.read.user.AccountManager;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SessionInterceptor implements Interceptor {

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Copies the headers into a new list and rebuilds the request, leaving the original
        // request object unchanged.
        List<Header> headers = new ArrayList<>(request.getHeaders());
        headers.add(new Header("gender", String.valueOf(AccountManager.getInstance().getGender())));
        requestBuilder.headers(headers);
        request = requestBuilder.build();
        Logger.info("interceptor -> %s, url =%s", request.getMethod(), request.getUrl());
        SsResponse response = chain.proceed(request);
        checkSessionStatus(response);
        return response;
    }


    private void checkSessionStatus(SsResponse response) {
        if (!isSessionCheckEnabled()) return;
        Response rawResponse = response.raw();
        if (rawResponse == null) return;
        // A missing or empty X-Tt-Agw-Login leaves session state alone. Any value other than "1"
        // counts as the server seeing no login.
        Header header = rawResponse.getFirstHeader("X-Tt-Agw-Login");
        if (header != null && !TextUtils.isEmpty(header.getValue())) {
            boolean isLoginStatus = "1".equals(header.getValue());
            // 客户端判断
            if (AccountManager.getInstance().isLoggedIn()) {
                // Client logged in but server not: report status -1, then pass the URL and
                // response headers to onSessionExpired.
                if (!isLoginStatus) {
                    reportSessionAbnormal("-1", rawResponse);
                    Logger.debug("客户端处于登录态，但是服务器发现session已经过期");
                    AccountManager.getInstance().onSessionExpired(response.raw().getUrl(), response.headers());
                }
            } else {
                // Client logged out but server logged in: report status -2, then clear the local
                // session.
                if (isLoginStatus) {
                    reportSessionAbnormal("-2", rawResponse);
                    Logger.debug("客户端没有登录态，但是服务器却以为是登录的，清空session");
                    AccountManager.getInstance().clearSession();
                }
            }
        }
    }

    private boolean isSessionCheckEnabled() {
        EnableConfig config = SettingsManager.obtain(IModuleEnableConfig.class).getConfig();
        // Defaults to off when the config or its sessionExpireEnable flag is null.
        return config != null && config.sessionExpireEnable != null ? config.sessionExpireEnable : false;
    }

    private void reportSessionAbnormal(String status, Response rawResponse) {
        try {
            // JSON or monitoring failures are reported and swallowed, so the session handling that
            // follows the report still runs.
            MonitorReporter.monitorEvent("session_abnormal", new JSONObject().putOpt("status", String.valueOf(status)),null, new JSONObject()
                    .putOpt("error_url", rawResponse.getUrl())
                    .putOpt("resp_headers", rawResponse.getHeaders()));
        } catch (Exception e1) {
            ExceptionReporter.reportException(e1);
        }
    }

}
