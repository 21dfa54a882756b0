// Stand-in for the exciting-video (dark ad) SDK. No ad server is reached: a request answers that a
// rewarded video is ready, and showing it reports that it was watched to the end, then opens the
// ad's end card (ExcitingVideoActivity) with its landing page and download.
package com.ss.android.excitingvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.excitingvideo.model.VideoAd;
import com.ss.android.excitingvideo.sdk.VideoAdStore;

public final class ExcitingVideoAd {
    /** Length of the stand-in video, in seconds; all of it counts as watched. */
    private static final int VIDEO_SECONDS = 15;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long nextAdId = 1;
    static OpenUrlHandler openUrlHandler;
    static DownloadHandler downloadHandler;

    private ExcitingVideoAd() {
    }

    public static void init(ImageLoadFactory imageLoader, NetworkListener network, DownloadHandler download,
                            OpenUrlHandler openUrl, AdEventListener events) {
        openUrlHandler = openUrl;
        downloadHandler = download;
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

    public static void showAd(final Activity activity, final VideoAd ad, final VideoAdCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ad == null || !ad.isValid()) {
                    if (callback != null) {
                        callback.onError(-1, "no ad");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                    callback.onComplete(VIDEO_SECONDS, VIDEO_SECONDS, VIDEO_SECONDS);
                }
                if (activity != null) {
                    VideoAdStore.getInstance().setCurrentAd(ad);
                    activity.startActivity(new Intent(activity, ExcitingVideoActivity.class));
                }
            }
        });
    }
}
