// Stand-in for the download API: a short view of one download.
package com.ss.android.download.api.info;

public class DownloadShortInfo {
    public long id;
    public long totalBytes;
    public long currentBytes;
}
