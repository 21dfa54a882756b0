// Stand-in for TTNet's app config (short name config.a): g(url) adds the common parameters.
package com.bytedance.ttnet.config;

import android.content.Context;

import com.ss.android.common.applog.AppLog;

public class a {
    private static final a INSTANCE = new a();

    public static a a(Context context) {
        return INSTANCE;
    }

    public String g(String url) {
        return url == null ? null : AppLog.a(url, true);
    }
}
