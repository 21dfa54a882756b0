// Stand-in for the socialbase downloader: the transport a host may hand in.
package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface DownloadHttpService {
    DownloadHttpConnection downloadWithConnection(int chunkIndex, String url, List<HttpHeader> extraHeaders) throws IOException;
}
