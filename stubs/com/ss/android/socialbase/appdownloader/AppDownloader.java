// Stand-in for the socialbase app downloader: looks up what the downloader fetched.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class AppDownloader {
    private static final AppDownloader INSTANCE = new AppDownloader();

    public static AppDownloader getInstance() {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfo(Context context, String url) {
        Downloader.setContext(context);
        return Downloader.getDownloadInfo(url);
    }
}
