// Stand-in for the download API: DownloadStatusChangeListener under its short names.
package com.ss.android.download.api.a;

import com.ss.android.download.api.b.e;

public interface d {
    void onIdle();

    void onDownloadStart(c model, a controller);

    void onDownloadActive(e info, int percent);

    void onDownloadPaused(e info, int percent);

    void onDownloadFailed(e info);

    void onDownloadFinished(e info);

    void onInstalled(e info);
}
