// Stand-in for the download API: how a download is driven (the stand-in hands none out).
package com.ss.android.download.api.core;

public interface DownloadController {
}
