// Stand-in for the exciting-video (dark ad) SDK. No ad server is reached: a request answers that a
// rewarded video is ready, and showing it reports that it was watched to the end.
package com.ss.android.excitingvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.excitingvideo.model.VideoAd;
import com.ss.android.excitingvideo.sdk.VideoAdStore;

public final class ExcitingVideoAd {
    /** Length of the stand-in video, in seconds; all of it counts as watched. */
    private static final int VIDEO_SECONDS = 15;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long nextAdId = 1;

    private ExcitingVideoAd() {
    }

    public static void init(ImageLoadFactory imageLoader, NetworkListener network, DownloadHandler download,
                            OpenUrlHandler openUrl, AdEventListener events) {
    }

    public static void requestAd(String adFrom, String creatorId, final VideoAdCallback callback) {
        final VideoAd ad;
        synchronized (ExcitingVideoAd.class) {
            ad = new VideoAd(nextAdId++);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                VideoAdStore.getInstance().setCurrentAd(ad);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static void showAd(Activity activity, final VideoAd ad, final VideoAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ad == null || !ad.isValid()) {
                    callback.onError(-1, "no ad");
                    return;
                }
                callback.onSuccess();
                callback.onComplete(VIDEO_SECONDS, VIDEO_SECONDS, VIDEO_SECONDS);
            }
        });
    }
}
