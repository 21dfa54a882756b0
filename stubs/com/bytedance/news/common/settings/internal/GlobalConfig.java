// Stand-in for the settings SDK's GlobalConfig: the app context, taken from the registered
// AppCommonContext, else the running application.
package com.bytedance.news.common.settings.internal;

import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;

public class GlobalConfig {
    public static Context getContext() {
        AppCommonContext app = com.bytedance.frameworks.a.a.a.a(AppCommonContext.class);
        if (app != null) return app.getContext();
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
