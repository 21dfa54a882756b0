// Stand-in for the socialbase downloader: the state of one download (by URL).
package com.ss.android.socialbase.downloader.model;

import java.io.File;

public class DownloadInfo {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;

    private final String url;
    private final File file;
    private volatile int status = STATUS_IDLE;
    private volatile long curBytes;
    private volatile long totalBytes = -1;

    public DownloadInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Percent done, 0..100; 0 while the length is unknown. */
    public int getPercent() {
        if (status == STATUS_SUCCESS) {
            return 100;
        }
        return totalBytes > 0 ? (int) (curBytes * 100 / totalBytes) : 0;
    }

    /** A copy of the state as it is now. */
    public DownloadInfo snapshot() {
        DownloadInfo copy = new DownloadInfo(url, file);
        copy.status = status;
        copy.curBytes = curBytes;
        copy.totalBytes = totalBytes;
        return copy;
    }

    public boolean isDownloaded() {
        return status == STATUS_SUCCESS && file.exists();
    }
}
