// Stand-in for AppLog's common parameters, read from the registered AppCommonContext.
package com.ss.android.common.applog;

import android.os.Build;

import com.bytedance.services.app.common.context.api.AppCommonContext;

import java.util.Map;

/**
 * Fills params in place; the app fields need a registered AppCommonContext, and withAll adds
 * version_name and device_type.
 */
public class AppLogParamsHelper {
    public static void appendCommonParams(Map<String, String> params, boolean withAll) {
        params.put("device_id", AppLog.m());
        params.put("device_platform", "android");
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        AppCommonContext app = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        if (app != null) {
            params.put("aid", String.valueOf(app.getAid()));
            params.put("app_name", app.getAppName());
            params.put("version_code", String.valueOf(app.getVersionCode()));
            params.put("channel", app.getChannel());
            if (withAll) {
                params.put("version_name", app.getVersion());
                params.put("device_type", Build.MODEL);
            }
        }
    }
}
