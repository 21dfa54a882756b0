// Stand-in for the download API: DownloadController under its short name.
package com.ss.android.download.api.a;

import com.ss.android.download.api.core.DownloadController;

public interface a extends DownloadController {
}
