package com.bytedance.read.ad.dark;

import com.bytedance.read.ad.exciting.video.DarkAdManager;
import com.ss.android.common.ContextProvider;

/**
 * Starts the ad SDKs and Fresco through DarkAdManager.
 */
public class DarkAdInitializer {

    public void init(ContextProvider host) {
        DarkAdManager.getInstance().init(host);
    }
}
