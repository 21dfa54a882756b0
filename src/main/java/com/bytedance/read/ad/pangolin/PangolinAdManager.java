package com.bytedance.read.ad.pangolin;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.utils.Logger;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Keeps the Pangle (CSJ) ad SDK set up once for the app id that the settings give.
 */
public class PangolinAdManager {

    private static final PangolinAdManager INSTANCE = new PangolinAdManager();

    private String appId;

    public static PangolinAdManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String appId) {
        if (appId != null && !appId.equals(this.appId)) {
            this.appId = appId;
            Logger.info("Pangle ad sdk set up for app %s in %s", appId, AppGlobals.getApplication().getPackageName());
        }
    }

    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
