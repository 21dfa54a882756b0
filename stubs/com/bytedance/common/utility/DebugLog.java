// Stand-in for the common utility DebugLog: debug-only logging, on in a debug-channel build.
package com.bytedance.common.utility;

import android.util.Log;

import com.bytedance.services.app.common.context.api.AppCommonContext;

public class DebugLog {
    public static boolean isDebug() {
        AppCommonContext app = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        return app != null && "local_test".equals(app.getChannel());
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
