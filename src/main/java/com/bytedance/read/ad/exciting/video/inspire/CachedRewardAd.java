package com.bytedance.read.ad.exciting.video.inspire;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * A loaded rewarded video kept for later, with the time it was loaded.
 */
public class CachedRewardAd {

    private final TTRewardVideoAd ad;
    private final long cachedTime;

    public CachedRewardAd(TTRewardVideoAd ad, long cachedTime) {
        this.ad = ad;
        this.cachedTime = cachedTime;
    }

    public TTRewardVideoAd getAd() {
        return ad;
    }

    public long getCachedTime() {
        return cachedTime;
    }
}
