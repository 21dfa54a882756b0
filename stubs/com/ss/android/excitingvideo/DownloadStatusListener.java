// Stand-in for the exciting-video (dark ad) SDK: progress of an advertised app's download.
package com.ss.android.excitingvideo;

public interface DownloadStatusListener {
    void onIdle();

    void onDownloadStart();

    void onDownloadActive(int percent);

    void onDownloadPaused(int percent);

    void onDownloadFailed();

    void onDownloadFinished();
}
