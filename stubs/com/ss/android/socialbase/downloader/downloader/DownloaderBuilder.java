// Stand-in for the socialbase downloader: its settings.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.network.DownloadHttpService;

public class DownloaderBuilder {
    final Context context;
    DownloadHttpService httpService;

    public DownloaderBuilder(Context context) {
        this.context = context;
    }

    public DownloaderBuilder httpService(DownloadHttpService service) {
        this.httpService = service;
        return this;
    }
}
