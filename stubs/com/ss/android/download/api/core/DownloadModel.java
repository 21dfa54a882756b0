// Stand-in for the download API: what to download.
package com.ss.android.download.api.core;

public interface DownloadModel {
    String getDownloadUrl();

    /** The file name to save under; null lets the downloader take it from the URL. */
    String getFileName();
}
