/*
 * Adapts OkHttp to the download library's HTTP service. Each call builds a GET request carrying
 * the library's extra headers, executes it synchronously on the calling thread, and wraps the
 * response in a connection object. That object exposes the body stream, unzipped when the response
 * declares gzip, along with headers, status code, cancel and end. The response stays open until
 * end is called.
 */
package com.bytedance.read.ad.exciting.video;

import com.bytedance.read.ad.exciting.video.http.HttpClientProvider;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.DownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.DownloadHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDownloadConnector implements DownloadHttpService {
    @Override
    public DownloadHttpConnection downloadWithConnection(int chunkIndex, String url, List<HttpHeader> extraHeaders)
            throws IOException {
        OkHttpClient client = HttpClientProvider.getClient();
        // Without the shared client the download fails with an IOException instead of building a
        // new client.
        if (client == null) {
            throw new IOException("can't get httpClient");
        }

        Request.Builder requestBuilder = new Request.Builder().url(url);
        // addHeader appends rather than replaces, so repeated header names in the list are all
        // sent.
        if (extraHeaders != null && extraHeaders.size() > 0) {
            for (HttpHeader header : extraHeaders) {
                requestBuilder.addHeader(header.getName(), header.getValue());
            }
        }

        Call call = client.newCall(requestBuilder.build());
        Response response = call.execute();
        if (response == null) {
            throw new IOException("can't get response");
        }

        ResponseBody entity = response.body();
        if (entity != null) {
            InputStream is = entity.byteStream();
            String encoding = response.header("Content-Encoding");

            final InputStream inputStream;
            // Only gzip is unwrapped; any other encoding passes through unchanged. The
            // GZIPInputStream constructor reads the gzip header at once, so a malformed body
            // throws here, and the response is closed before the exception is rethrown.
            if (encoding != null && "gzip".equalsIgnoreCase(encoding)) {
                try {
                    inputStream = (is instanceof GZIPInputStream) ? is : new GZIPInputStream(is);
                } catch (IOException e) {
                    response.close();
                    throw e;
                }
            } else {
                inputStream = is;
            }

            // The anonymous connection captures call, response, entity and inputStream;
            // inputStream is final so it can be captured after its conditional assignment.
            return new DownloadHttpConnection() {
                @Override
                public InputStream getInputStream() throws IOException {
                    return inputStream;
                }

                @Override
                public String getResponseHeaderField(String name) {
                    return response.header(name);
                }

                @Override
                public int getResponseCode() throws IOException {
                    return response.code();
                }

                @Override
                public void cancel() {
                    // Cancelling the call aborts the in-flight request, so pending reads on the
                    // stream fail with an IOException.
                    if (call != null) {
                        call.cancel();
                    }
                }

                @Override
                public void end() {
                    // Closing the body also closes the stream under any gzip wrapper and releases
                    // the response. Errors while closing are ignored.
                    try {
                        if (entity != null) {
                            entity.close();
                        }
                    } catch (Throwable ignored) {
                    }
                }
            };
        }
        // Reached only when the response has no body, in which case no connection is returned.
        return null;
    }
}
