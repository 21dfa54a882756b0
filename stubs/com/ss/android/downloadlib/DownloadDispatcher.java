// Stand-in for the download library's dispatcher: the same downloads as TTDownloader (e), under the
// listener and model types of the download API.
package com.ss.android.downloadlib;

import android.app.Activity;
import android.content.Context;

import com.ss.android.download.api.core.DownloadModel;
import com.ss.android.download.api.core.DownloadStatusChangeListener;
import com.ss.android.downloadad.api.model.AdDownloadEventConfig;

public class DownloadDispatcher {
    private static volatile DownloadDispatcher instance;
    private final e downloader;

    private DownloadDispatcher(Context context) {
        downloader = e.a(context);
    }

    public static DownloadDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher(context);
                }
            }
        }
        return instance;
    }

    public void bind(Activity activity, DownloadStatusChangeListener listener, DownloadModel model) {
        downloader.bind(System.identityHashCode(listener), listener, model);
    }

    /** Starts the download of the URL. */
    public void action(String url, int actionType, AdDownloadEventConfig eventConfig) {
        downloader.start(url);
    }

    public void unbind(String url) {
        downloader.unbindAll(url);
    }
}
