package com.bytedance.read.ad.openingscreenAD;

import android.app.Activity;

import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.app.AppLifecycleMonitor;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.bytedance.read.util.NavigationUtils;

/**
 * The opening-screen ad of a warm start: when the app comes back after at least the splash ad's
 * interval in the background, the next screen that is created opens the ad page first.
 */
public class OpeningScreenAd {

    private static boolean listening;
    private static long backgroundSince;
    private static boolean due;

    public static void onActivityCreate() {
        if (!listening) {
            listening = true;
            AppLifecycleMonitor.getInstance().addListener(new AppLifecycleMonitor.AppLifecycleListener() {
                @Override
                public void onEnterForeground() {
                    ReadingSplashAd config = ReaderConfigs.getSplashAd();
                    due = config != null && config.enable && backgroundSince > 0
                            && System.currentTimeMillis() - backgroundSince >= config.interval * 1000L;
                }

                @Override
                public void onEnterBackground() {
                    backgroundSince = System.currentTimeMillis();
                }
            });
            return;
        }
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (due && top != null && !(top instanceof OpeningScreenADActivity)) {
            due = false;
            NavigationUtils.openOpeningScreenAd(top, null);
        }
    }
}
