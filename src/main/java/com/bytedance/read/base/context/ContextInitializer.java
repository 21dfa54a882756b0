package com.bytedance.read.base.context;

import com.bytedance.read.base.utils.Logger;
import com.bytedance.services.app.common.context.api.AppCommonContext;

/**
 * Runs once the app context is registered: registers the device, whose id events wait for and
 * which the device register keeps in the app's preferences.
 */
public class ContextInitializer {

    public static void init(AppCommonContext context) {
        String deviceId = com.ss.android.deviceregister.d.d();
        Logger.info("app %s (aid %s) runs on device %s", context.getAppName(), context.getAid(), deviceId);
    }
}
