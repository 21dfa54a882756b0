// Stand-in for the exciting-video (dark ad) SDK: holds the ad that the last request loaded.
package com.ss.android.excitingvideo.sdk;

import com.ss.android.excitingvideo.model.VideoAd;

public class VideoAdStore {
    private static final VideoAdStore INSTANCE = new VideoAdStore();
    private volatile VideoAd currentAd;

    public static VideoAdStore getInstance() {
        return INSTANCE;
    }

    public VideoAd getCurrentAd() {
        return currentAd;
    }

    public void setCurrentAd(VideoAd ad) {
        currentAd = ad;
    }
}
