// Stand-in for the socialbase downloader: fetches a URL into a file on a background thread and
// reports progress on the main thread. The transport is the one the host handed in, else OkHttp.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.DownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.DownloadHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Downloader {

    /** Progress of one download, called on the main thread. */
    public interface Callback {
        void onStart(DownloadInfo info);

        void onProgress(DownloadInfo info);

        void onSuccess(DownloadInfo info);

        void onFailed(DownloadInfo info, Exception error);
    }

    private static volatile DownloadHttpService httpService;
    private static volatile Context appContext;
    private static final Map<String, DownloadInfo> INFOS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static OkHttpClient okHttpClient;

    private Downloader() {
    }

    public static void init(DownloaderBuilder builder) {
        if (builder.context != null) {
            appContext = builder.context.getApplicationContext();
        }
        httpService = builder.httpService;
    }

    public static void setContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            setContext(currentApplication());
        }
        return appContext;
    }

    /** The running application, when nobody handed one in. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** The last download of the URL, or null. */
    public static DownloadInfo getDownloadInfo(String url) {
        return url != null ? INFOS.get(url) : null;
    }

    /** The folder downloads go to. */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "downloads");
        }
        dir.mkdirs();
        return dir;
    }

    /** Starts fetching url into file unless that download runs already; returns its info. */
    public static DownloadInfo start(String url, File file, final Callback callback) {
        DownloadInfo running = INFOS.get(url);
        if (running != null && running.getStatus() == DownloadInfo.STATUS_RUNNING) {
            return running;
        }
        final DownloadInfo info = new DownloadInfo(url, file);
        info.setStatus(DownloadInfo.STATUS_RUNNING);
        INFOS.put(url, info);
        post(callback, info, 0, null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(info, callback);
                    info.setStatus(DownloadInfo.STATUS_SUCCESS);
                    post(callback, info, 2, null);
                } catch (Exception e) {
                    info.setStatus(DownloadInfo.STATUS_FAILED);
                    post(callback, info, 3, e);
                }
            }
        });
        return info;
    }

    private static void fetch(DownloadInfo info, Callback callback) throws IOException {
        DownloadHttpService service = httpService != null ? httpService : okHttpService();
        DownloadHttpConnection connection = service.downloadWithConnection(0, redirect(info.getUrl()),
                Collections.<HttpHeader>emptyList());
        if (connection == null) {
            throw new IOException("no response body: " + info.getUrl());
        }
        File target = info.getFile();
        File part = new File(target.getPath() + ".part");
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + ": " + info.getUrl());
            }
            String length = connection.getResponseHeaderField("Content-Length");
            if (length != null) {
                try {
                    info.setTotalBytes(Long.parseLong(length.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16 * 1024];
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.setCurBytes(info.getCurBytes() + n);
                    int percent = info.getPercent();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(callback, info, 1, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.getTotalBytes() < 0) {
                info.setTotalBytes(info.getCurBytes());
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            connection.end();
            part.delete();
        }
    }

    /** The URL as fetched: scheme, host and port taken from the system property "dragon.server" when it is set. */
    public static String redirect(String url) {
        String server = System.getProperty("dragon.server");
        okhttp3.HttpUrl target = server == null || server.isEmpty() ? null : okhttp3.HttpUrl.parse(server);
        okhttp3.HttpUrl u = okhttp3.HttpUrl.parse(url);
        if (target == null || u == null) {
            return url;
        }
        return u.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private static void post(final Callback callback, DownloadInfo current, final int what, final Exception error) {
        if (callback == null) {
            return;
        }
        final DownloadInfo info = what == 1 ? current.snapshot() : current;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0:
                        callback.onStart(info);
                        break;
                    case 1:
                        callback.onProgress(info);
                        break;
                    case 2:
                        callback.onSuccess(info);
                        break;
                    default:
                        callback.onFailed(info, error);
                        break;
                }
            }
        });
    }

    private static synchronized DownloadHttpService okHttpService() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        final OkHttpClient client = okHttpClient;
        return new DownloadHttpService() {
            @Override
            public DownloadHttpConnection downloadWithConnection(int chunkIndex, String url, List<HttpHeader> headers) throws IOException {
                Request.Builder builder = new Request.Builder().url(url);
                for (HttpHeader header : headers) {
                    builder.addHeader(header.getName(), header.getValue());
                }
                final Call call = client.newCall(builder.build());
                final Response response = call.execute();
                final ResponseBody body = response.body();
                return new DownloadHttpConnection() {
                    @Override
                    public InputStream getInputStream() throws IOException {
                        if (body == null) {
                            throw new IOException("no response body");
                        }
                        return body.byteStream();
                    }

                    @Override
                    public String getResponseHeaderField(String name) {
                        return response.header(name);
                    }

                    @Override
                    public int getResponseCode() {
                        return response.code();
                    }

                    @Override
                    public void cancel() {
                        call.cancel();
                    }

                    @Override
                    public void end() {
                        response.close();
                    }
                };
            }
        };
    }
}
