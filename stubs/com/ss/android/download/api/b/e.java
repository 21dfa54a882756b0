// Stand-in for the download API: DownloadShortInfo under its short name; e is the file's path.
package com.ss.android.download.api.b;

import com.ss.android.download.api.info.DownloadShortInfo;

public class e extends DownloadShortInfo {
    public String e;
}
