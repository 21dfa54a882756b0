/*
 * Throttles outgoing requests per URL path, using a limit set in remote settings. Each normalized
 * path gets a RequestWindow that counts requests since its last reset. A request over
 * maxRequestCount inside maxMecWindow seconds fails with an ErrorCodeException instead of reaching
 * the network. Windows live in a static map shared by every interceptor instance, guarded by the
 * class lock for lookup and by each window's own lock for counting. Refused requests are reported
 * to monitoring and, in test mode, appended to a 50-entry local log that getInterceptedRecords
 * reads back.
 */
package com.bytedance.read.http;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.report.ExceptionReporter;
import com.bytedance.framwork.core.monitor.MonitorReporter;
import com.bytedance.news.common.settings.SettingsManager;
import com.bytedance.read.base.http.exception.ErrorCodeException;
import com.bytedance.read.base.util.DateUtils;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.pages.debug.DebugSettings;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class AccessControlInterceptor implements Interceptor {

    /**
     * Start time comes from elapsedRealtime, so wall-clock changes do not shift windows. The count
     * covers requests admitted since that time and changes only under the window's own lock.
     */
    class RequestWindow {
        long lastResetTime;
        int requestCount;

        public RequestWindow() {
            reset();
        }

        public void reset() {
            lastResetTime = SystemClock.elapsedRealtime();
            requestCount = 0;
        }
    }

    private static final Random random = new Random();

    private static final HashMap<String, RequestWindow> accessRecords = new HashMap<>();

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        Request request = chain.request();
        String urlPath = normalizePath(request.getUrl());
        // Lets whitelist entries match with or without a trailing slash: "/a/b" checks both "/a/b"
        // and "/a/b/", while the root stays "/".
        String altUrlPath = !"/".equals(urlPath) ? urlPath+"/":urlPath;


        AccessControlModel accessControlModel = SettingsManager.obtain(IAccessControlSettings.class).getAccessControl();
        // Throttling is skipped entirely when the config is missing or switched off, or when the
        // window or limit is not positive.
        if (accessControlModel == null || !accessControlModel.shouldOpen) return chain.proceed(request);
        if (accessControlModel.maxMecWindow <= 0 || accessControlModel.maxRequestCount <= 0) return chain.proceed(request);
        if (accessControlModel.whitePath != null && (
                accessControlModel.whitePath.contains(urlPath) || accessControlModel.whitePath.contains(altUrlPath)   // 去白名单
        )) return chain.proceed(request);

        RequestWindow window;
        // accessRecords is a plain HashMap, so lookup and insertion stay under the class lock, and
        // each path gets exactly one window.
        synchronized (AccessControlInterceptor.class) {
            window = accessRecords.get(urlPath);
            if (window == null) {
                window = new RequestWindow();
                accessRecords.put(urlPath, window);
            }
        }

        synchronized (window) {
            // 重置请求窗口
            if (SystemClock.elapsedRealtime() - window.lastResetTime > accessControlModel.maxMecWindow * 1000) {
                window.reset();

            } else if (window.requestCount >= accessControlModel.maxRequestCount) {
                // With samplingCount n > 0, a random one in n over-limit requests passes
                // (nextInt(n) == 0) and is counted; n <= 0 refuses them all. Refused requests
                // throw before the increment, so they never raise the count.
                if (accessControlModel.samplingCount <= 0 || random.nextInt(accessControlModel.samplingCount) != 0) {
                    reportIntercepted(urlPath, accessControlModel.samplingCount);
                    throw new ErrorCodeException(100000003, "请求过于频繁" + (!DebugSettings.getInstance().isTestMode() ? "" : urlPath));
                }
            }
            window.requestCount++;
        }
        return chain.proceed(request);
    }


    private static String normalizePath(String url) {
        try {
            String path = Uri.parse(url).getPath();
            if (TextUtils.isEmpty(path)) {
                return "/";
            } else if (path.equals("/")) {
                return path;
            } else if (path.endsWith("/")) {
                return path.substring(0, path.length() - 1);
            } else {
                return path;
            }
        } catch (Exception unused) {
            return url;
        }
    }

    private void reportIntercepted(String urlPath, int samplingCount) {
        try {
            // A monitoring failure is reported and swallowed, so intercept still throws the
            // throttling error afterwards.
            MonitorReporter.monitorEvent("reading_api_request_intercepted", new JSONObject().putOpt(urlPath, samplingCount),null, null);
        } catch (Exception e1) {
            ExceptionReporter.reportException(e1);
        }
        if (DebugSettings.getInstance().isTestMode()) {
            appendInterceptedRecord(urlPath, samplingCount);
        }
    }

    public static ArrayList<String> getInterceptedRecords() {
        // Returns an empty list when nothing has been stored yet, so callers can always add to it.
        ArrayList<String> records = (ArrayList<String>) LocalCache.getObject("0", "access.intercepted.record");
        return records != null ? records : new ArrayList<>();
    }

    public static void appendInterceptedRecord(String urlPath, int count) {
        String intercept = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss") + " = " + count + '\n' + urlPath;
        ArrayList<String> records = getInterceptedRecords();
        records.add(intercept);
        // Keeps only the newest 50 entries by dropping the oldest after each add. Each entry is
        // the time and sampling count, then the path on a new line.
        if (records.size() > 50) {
            records.remove(0);
        }
        LocalCache.putObject("0", "access.intercepted.record", records, -1);
    }
}
