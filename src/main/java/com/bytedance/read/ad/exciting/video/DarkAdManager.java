/*
 * Singleton that sets up the ad SDKs and keeps per-key video ads for dark-ad slots. init stores
 * the context provider, and getContext returns null until it has run. showDarkAd either plays an
 * ad already in loadedAds or requests one. For reward requests it coordinates with
 * InspireManager's load source, timeout and fallback. Once an ad has been shown, loadDarkAd moves
 * it from loadedAds to cachedAds. A later non-reward request that yields no ad restores the cached
 * one.
 */
package com.bytedance.read.ad.exciting.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.read.ad.dark.sdk.DarkAdSdk;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.base.log.Logger;
import com.bytedance.read.ad.exciting.video.inspire.InspireManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.common.ContextProvider;
import com.ss.android.excitingvideo.ExcitingVideoAd;
import com.ss.android.excitingvideo.VideoAdCallback;
import com.ss.android.excitingvideo.model.VideoAd;
import com.ss.android.excitingvideo.sdk.VideoAdStore;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DarkAdManager {
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Ads ready to play, keyed by request key. The map is exposed directly as a public field and
     * through getLoadedAds.
     */
    public HashMap<String, VideoAd> loadedAds = new HashMap<>();
    /**
     * Ads already shown, kept per key so restoreCachedAd can put one back when a fresh request
     * yields none.
     */
    private HashMap<String, VideoAd> cachedAds = new HashMap<>();
    private ContextProvider host;

    private DarkAdManager() {
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that happen once.
         */
        private static DarkAdManager instance = new DarkAdManager();
    }

    public static DarkAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(ContextProvider host) {
        this.host = host;
        // Every setup call below takes getContext(), so host must be assigned first. With a null
        // host they all receive null.
        DarkAdSdk.init(getContext());
        initDownloader(getContext());

        Fresco.initialize(getContext());
        // Registers the image loader, the network client, and this package's download, URL-open
        // and event handlers with the exciting-video SDK.
        ExcitingVideoAd.init(new AdImageLoader(getContext()), new AdNetworkClient(),
                new DarkAdDownloadController(), new AdUrlOpener(), new AdEventReporter());
    }

    public Context getContext() {
        return host != null ? host.getContext() : null;
    }

    public void initDownloader(Context context) {
        Downloader.init(new DownloaderBuilder(context)
                .httpService(new OkHttpDownloadConnector()));
    }

    /**
     * Mutates the given object in place. A JSONException from put is swallowed.
     */
    public static void setDownloadLibSwitch(JSONObject extraInfoJson) {
        try {
            extraInfoJson.put("download_lib_switch", 2);
        } catch (JSONException ignore) {
        }
    }

    /**
     * A null ad does not erase a loaded entry; instead the key falls back to its cached ad, if
     * there is one.
     */
    private void putLoadedAd(String key, VideoAd dAd) {
        if (dAd != null) {
            loadedAds.put(key, dAd);
        } else {
            restoreCachedAd(key);
        }
    }

    private void restoreCachedAd(String key) {
        // An ad already loaded for the key wins over the cached one, which then stays in
        // cachedAds.
        if (loadedAds.containsKey(key)) return;
        VideoAd dAd = cachedAds.remove(key);
        if (dAd != null) {
            loadedAds.put(key, dAd);
        }
    }

    /**
     * When a loaded ad exists, no request is made and it plays at once. Otherwise a reward request
     * marks Dark as the load source for from, and starts a timeout only when a next ad exists to
     * fall back to.
     */
    public void showDarkAd(Activity activity, String key, boolean isReward, String from, VideoAdCallback callback) {
        VideoAd dAd = loadedAds.get(key);
        if (dAd != null) {
            loadDarkAd(key, dAd, callback);
        } else {
            InspireManager inspire = InspireManager.getInstance();
            if (isReward) {
                inspire.putLoadSource(from, "Dark");
                if (inspire.hasNextAd()) {
                    inspire.startTimeout(from);
                }
            }

            // For reward requests, both callbacks act only while the load source for from is still
            // Dark. A result that arrives after another source has taken over only reports the
            // counter.
            ExcitingVideoAd.requestAd("novel", key, new VideoAdCallback() {
                @Override
                public void onError(int errorCode, String msg) {
                    Logger.log("暗投广告加载出错, errorCode: %1s, errorMsg: %2s, 当前线程: %3s",
                            errorCode, msg, Thread.currentThread().getName());
                    if (isReward) {
                        if ("Dark".equals(inspire.getLoadSource(from))) {
                            inspire.cancelTimeout();
                            // On failure the next ad is tried if one exists; otherwise the loading
                            // dialog closes and a failure toast shows.
                            if (inspire.hasNextAd()) {
                                inspire.showNextAd(activity, from);
                            } else {
                                inspire.dismissLoadingDialog();
                                inspire.showLoadFailToast();
                            }
                        }
                    }

                    // The counter is reported for every outcome, with 0 here and 1 on success as
                    // the third argument.
                    inspire.reportCounter("AT", 1, 0, activity);

                }

                @Override
                public void onSuccess() {
                    Logger.log("暗投广告加载成功，当前线程: %1s", Thread.currentThread().getName());
                    // The ad is read from the SDK's store rather than from the callback, so it is
                    // whichever ad is current at that moment.
                    VideoAd dAd = VideoAdStore.getInstance().getCurrentAd();
                    // Reward requests play the ad right away. Other requests only store it for a
                    // later showDarkAd, and a null result restores the key's cached ad instead.
                    if (isReward) {
                        if ("Dark".equals(inspire.getLoadSource(from))) {
                            inspire.cancelTimeout();
                            inspire.dismissLoadingDialog();
                            loadDarkAd(key, dAd, callback);
                        }
                    } else {
                        putLoadedAd(key, dAd);
                    }

                    inspire.reportCounter("AT", 1, 1, activity);
                }

                @Override
                public void onComplete(int percent, int status, int adType) {

                }
            });
        }
    }

    public void loadDarkAd(String key, VideoAd dAd, VideoAdCallback callback) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Runs on the main thread via subscribeOn. The ad shows on whichever activity is
                // top visible at that time, not necessarily the one passed to showDarkAd.
                ExcitingVideoAd.showAd(ActivityStack.getInstance().getTopVisibleActivity(), dAd, new VideoAdCallback() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onComplete(int logo_pos, int show_effect, int show_time) {
                        // A shown ad leaves the loaded map and is kept for later reuse.
                        if (loadedAds.get(key) == dAd) {
                            loadedAds.remove(key);
                        }
                        // The identity check above leaves in place any newer ad loaded for the
                        // same key meanwhile. The shown ad is cached either way, replacing any
                        // older cached ad for that key.
                        cachedAds.put(key, dAd);
                        if (callback != null) {
                            callback.onComplete(logo_pos, show_effect, show_time);
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

        // The show event is reported right after subscribing, whenever the ad is non-null and
        // valid, without waiting for the show callbacks.
        if (dAd != null && dAd != null && dAd.isValid()) {
            InspireManager.getInstance().reportAdEvent("show", "reader", "ad", "content");
        }
    }

    public HashMap<String, VideoAd> getLoadedAds() {
        return loadedAds;
    }

}
