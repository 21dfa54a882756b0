// Stand-in for the download API: progress of one bound download.
package com.ss.android.download.api.core;

import com.ss.android.download.api.info.DownloadShortInfo;

/**
 * The download stub never calls onDownloadPaused or onInstalled.
 */
public interface DownloadStatusChangeListener {
    void onIdle();

    void onDownloadStart(DownloadModel model, DownloadController controller);

    void onDownloadActive(DownloadShortInfo info, int percent);

    void onDownloadPaused(DownloadShortInfo info, int percent);

    void onDownloadFailed(DownloadShortInfo info);

    void onDownloadFinished(DownloadShortInfo info);

    void onInstalled(DownloadShortInfo info);
}
