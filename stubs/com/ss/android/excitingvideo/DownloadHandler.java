// Stand-in for the exciting-video (dark ad) SDK: the host's app downloader.
package com.ss.android.excitingvideo;

import android.app.Activity;

import com.ss.android.excitingvideo.model.AdModel;

public interface DownloadHandler {
    void startDownload(Activity activity, long adId, String logExtra, DownloadStatusListener listener, AdModel ad);

    void startDownloadAd(Activity activity, String logExtra, AdModel ad);

    boolean isAppDownloaded(Activity activity, String downloadUrl);

    void cancelDownload(Activity activity, String downloadUrl);
}
