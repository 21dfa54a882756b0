// Stand-in for the download API: DownloadModel under its short name.
package com.ss.android.download.api.a;

import com.ss.android.download.api.core.DownloadModel;

public interface c extends DownloadModel {
}
