/*
 * Implements the exciting-video SDK's download hooks on top of the download library. A download
 * starts by building an ad download model and binding a status listener to the dispatcher, and
 * that listener relays each callback to the SDK's listener. Ad-triggered downloads go through the
 * dispatcher's action call with a fixed event config. Downloaded state is read from the app
 * downloader, and cancelling unbinds by URL.
 */
package com.bytedance.read.ad.exciting.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ss.android.download.api.core.DownloadController;
import com.ss.android.download.api.core.DownloadModel;
import com.ss.android.download.api.core.DownloadStatusChangeListener;
import com.ss.android.download.api.info.DownloadShortInfo;
import com.ss.android.downloadad.api.model.AdDownloadEventConfig;
import com.ss.android.downloadad.api.model.AdDownloadModel;
import com.ss.android.downloadlib.DownloadDispatcher;
import com.ss.android.excitingvideo.DownloadHandler;
import com.ss.android.excitingvideo.DownloadStatusListener;
import com.ss.android.excitingvideo.model.AdModel;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DarkAdDownloadController implements DownloadHandler {
    @Override
    public void startDownload(@NonNull Activity activity, long adId, @NonNull String logExtra,
                              @NonNull DownloadStatusListener listener, @NonNull AdModel ad) {
        // The logExtra argument becomes the download URL, while the ad's own log extra is stored
        // as the model's logExtra. Auto-install is off.
        AdDownloadModel downloadModel = new AdDownloadModel.Builder().adId(adId).isAd(true).logExtra(ad.getLogExtra()).downloadUrl(logExtra).
                packageName(ad.getPackageName()).appName(ad.getAppName()).autoInstall(false).build();
        // Each library callback maps to the matching SDK listener method. The DownloadShortInfo is
        // dropped, and only the percent is forwarded where the callback has one.
        DownloadDispatcher.getInstance(activity).bind(activity, new DownloadStatusChangeListener() {
            @Override
            public void onIdle() {
                listener.onIdle();
            }

            @Override
            public void onDownloadStart(@NonNull DownloadModel downloadModel, @Nullable DownloadController link) {
                listener.onDownloadStart();
            }

            @Override
            public void onDownloadActive(DownloadShortInfo TTDownloadBase, int percent) {
                listener.onDownloadActive(percent);
            }

            @Override
            public void onDownloadPaused(DownloadShortInfo TTDownloadBase, int percent) {
                listener.onDownloadPaused(percent);
            }

            @Override
            public void onDownloadFailed(DownloadShortInfo TTDownloadBase) {
                listener.onDownloadFailed();
            }

            @Override
            public void onDownloadFinished(DownloadShortInfo TTDownloadBase) {
                listener.onDownloadFinished();
            }

            @Override
            public void onInstalled(DownloadShortInfo TTDownloadBase) {

            }
        }, downloadModel);
    }

    @Override
    public void startDownloadAd(@NonNull Activity activity, @NonNull String logExtra, @NonNull AdModel ad) {
        // The event config uses the fixed tag landing_ad for both button and item clicks, with
        // separate labels for continue, install and pause clicks.
        AdDownloadEventConfig downloadModel = new AdDownloadEventConfig.Builder().clickButtonTag("landing_ad").clickItemTag("landing_ad").clickContinueLabel("click_continue").
                clickInstallLabel("click_install").clickPauseLabel("click_pause").build();
        // logExtra is the key handed to the dispatcher, the same string startDownload uses as the
        // download URL.
        DownloadDispatcher.getInstance(activity).action(logExtra, 2, downloadModel);
    }

    @Override
    public boolean isAppDownloaded(@NonNull Activity activity, @NonNull String downloadUrl) {
        // Returns false when the app downloader has no record for the URL; otherwise it returns
        // the record's downloaded flag.
        DownloadInfo info = AppDownloader.getInstance().getDownloadInfo(activity, downloadUrl);
        if (info != null) {
            return info.isDownloaded();
        }
        return false;
    }

    @Override
    public void cancelDownload(@NonNull Activity activity, @NonNull String downloadUrl) {
        // Unbinds by URL. For a download begun in startDownload, that URL is the string passed
        // there as logExtra.
        DownloadDispatcher.getInstance(activity).unbind(downloadUrl);
    }

}
