/*
 * Holds two static loaders for the opening-screen ad. The GDT loader builds a SplashAD that
 * fetches the ad and shows it in the given container. The CSJ loader first sets up the Pangle SDK
 * with the app id, then asks it for a splash ad and reports through the caller's listener.
 */
package com.bytedance.read.ad.openingscreenAD;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.read.ad.pangolin.PangolinAdManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Loads the opening-screen ad from the GDT or the CSJ (Pangle) SDK.
 */
public class SplashAdManager {

    public static void loadGdtSplashAd(Activity activity, FrameLayout container, Button skipButton, String appId,
                                       String posId, SplashADListener listener, int timeoutMs) {
        SplashAD splashAD = new SplashAD(activity, skipButton, appId, posId, listener, timeoutMs);
        splashAD.fetchAndShowIn(container);
    }

    public static void loadCsjSplashAd(Activity activity, int adCount, String appId, String adId,
                                       TTAdNative.SplashAdListener listener, int timeoutMs) {
        // init only records a new non-null app id, so calling it on every load changes nothing
        // when the id is the same, and a null id keeps the earlier one.
        PangolinAdManager.getInstance().init(appId);
        // The slot asks for adCount ads, allows deep links, and accepts images of 1080 by 1920.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)
                .build();
        PangolinAdManager.getInstance().getAdManager().createAdNative(activity).loadSplashAd(adSlot, listener, timeoutMs);
    }
}
