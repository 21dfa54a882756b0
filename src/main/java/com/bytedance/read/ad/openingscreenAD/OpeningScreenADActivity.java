/*
 * Builds a frame with a skip button and reads the splash-ad config. Depending on the config's
 * channel, it hands the frame to the GDT or CSJ loader in SplashAdManager. finish is called on
 * dismissal, no ad, error, timeout, skip, time over, a missing or disabled config, and an unknown
 * channel, so the page closes once the ad ends or none comes.
 */
package com.bytedance.read.ad.openingscreenAD;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.read.base.AbsActivity;
import com.bytedance.read.base.ssconfig.ReaderConfigs;
import com.bytedance.read.base.ssconfig.model.ReadingSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Shows the splash ad over the app on a warm start, and closes when the ad ends or none comes.
 */
public class OpeningScreenADActivity extends AbsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        Button skip = new Button(this);
        skip.setText("跳过");
        // The button closes the page directly. On the GDT path it is also handed to the SDK as its
        // skip view.
        skip.setOnClickListener(v -> finish());
        container.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        // The container becomes the content view before the config check, because both ad paths
        // draw into it.
        setContentView(container);
        ReadingSplashAd config = ReaderConfigs.getSplashAd();
        if (config == null || !config.enable) {
            finish();
            return;
        }
        // config.timeout is in seconds and both SDKs take milliseconds, so a timeout of 3 becomes
        // 3000.
        int timeoutMs = config.timeout * 1000;
        // Channel matching is exact and case-sensitive. Any other value, including null, falls to
        // the last branch and closes the page at once.
        if ("GDT".equals(config.channel)) {
            SplashAdManager.loadGdtSplashAd(this, container, skip, config.appId, config.posId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    finish();
                }

                @Override
                public void onNoAD(AdError error) {
                    finish();
                }

                // Presentation, clicks, ticks and exposure need no action here; only dismissal and
                // no ad close the page.
                @Override
                public void onADPresent() {
                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                }
            }, timeoutMs);
        } else if ("CSJ".equals(config.channel)) {
            // The CSJ path asks for one ad. Unlike the GDT path, it passes no container, so
            // onSplashAdLoad adds the ad's view itself.
            SplashAdManager.loadCsjSplashAd(this, 1, config.appId, config.posId, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    finish();
                }

                @Override
                public void onTimeout() {
                    finish();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // Index 0 places the ad view before the skip button, which was added first.
                    // Later children draw on top, so the button stays visible over the ad.
                    container.addView(ad.getSplashView(), 0);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(android.view.View view, int type) {
                        }

                        @Override
                        public void onAdShow(android.view.View view, int type) {
                        }

                        @Override
                        public void onAdSkip() {
                            finish();
                        }

                        @Override
                        public void onAdTimeOver() {
                            finish();
                        }
                    });
                }
            }, timeoutMs);
        } else {
            finish();
        }
    }
}
