// Stand-in for the download library (TTDownloader): binds listeners to a URL's download and starts
// it; the socialbase Downloader does the fetching.
package com.ss.android.downloadlib;

import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.a.d;
import com.ss.android.download.api.a.f;
import com.ss.android.download.api.core.DownloadModel;
import com.ss.android.download.api.core.DownloadStatusChangeListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-URL models and listeners under the instance lock, reports a bound URL's state at once,
 * and fans Downloader callbacks out to a copy of that URL's listeners.
 */
public class e {
    private static volatile e instance;

    private final Context context;
    private final Config config = new Config();
    /** url -> model of the download. */
    private final Map<String, DownloadModel> models = new HashMap<>();
    /** url -> (id -> listener: d or DownloadStatusChangeListener). */
    private final Map<String, Map<Integer, Object>> listeners = new HashMap<>();

    private e(Context context) {
        this.context = context.getApplicationContext();
        Downloader.setContext(this.context);
    }

    public static e a(Context context) {
        if (instance == null) {
            synchronized (e.class) {
                if (instance == null) {
                    instance = new e(context);
                }
            }
        }
        return instance;
    }

    /** Download settings; a(int) sets the library switch. */
    public Config b() {
        return config;
    }

    /** Binds a listener to the model's URL. */
    public void a(int id, d listener, f model) {
        bind(id, listener, model);
    }

    /** Starts (or joins) the download of a bound URL. */
    public void a(String url) {
        start(url);
    }

    /** Unbinds the listener with this id from the URL. */
    public void a(String url, int id) {
        synchronized (this) {
            Map<Integer, Object> map = listeners.get(url);
            if (map != null) {
                map.remove(id);
            }
        }
    }

    synchronized void bind(int id, Object listener, DownloadModel model) {
        String url = model.getDownloadUrl();
        if (url == null) {
            return;
        }
        // Rebinding a URL replaces its model; a listener under an existing id replaces the old one
        // and keeps its place in the order.
        models.put(url, model);
        Map<Integer, Object> map = listeners.get(url);
        if (map == null) {
            map = new LinkedHashMap<>();
            listeners.put(url, map);
        }
        map.put(id, listener);
        // A new binding hears onIdle when the URL has no download info and onDownloadFinished when
        // it is done; otherwise nothing until a callback.
        DownloadInfo info = Downloader.getDownloadInfo(url);
        if (info == null) {
            Events.idle(listener);
        } else if (info.isDownloaded()) {
            Events.finished(listener, info);
        }
    }

    synchronized void unbindAll(String url) {
        listeners.remove(url);
    }

    void start(final String url) {
        if (url == null) {
            return;
        }
        final DownloadModel model;
        synchronized (this) {
            model = models.get(url);
        }
        // The file name falls back to the URL's last path segment, then to its hash code, so a URL
        // ending in /a.apk with no model name saves as a.apk.
        String name = model != null ? model.getFileName() : null;
        if (name == null || name.isEmpty()) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = String.valueOf(url.hashCode());
        }
        File file = new File(Downloader.getDownloadDir(context), name);
        Downloader.start(url, file, new Downloader.Callback() {
            @Override
            public void onStart(DownloadInfo info) {
                for (Object l : listenersOf(url)) {
                    Events.start(l, model);
                }
            }

            @Override
            public void onProgress(DownloadInfo info) {
                for (Object l : listenersOf(url)) {
                    Events.active(l, info);
                }
            }

            @Override
            public void onSuccess(DownloadInfo info) {
                for (Object l : listenersOf(url)) {
                    Events.finished(l, info);
                }
            }

            @Override
            public void onFailed(DownloadInfo info, Exception error) {
                for (Object l : listenersOf(url)) {
                    Events.failed(l, info);
                }
            }
        });
    }

    private synchronized List<Object> listenersOf(String url) {
        Map<Integer, Object> map = listeners.get(url);
        // The copy lets callbacks run outside the lock and lets listeners unbind during the loop.
        return map == null ? new ArrayList<>() : new ArrayList<>(map.values());
    }

    /** The library's settings. */
    public static class Config {
        private volatile int downloadSwitch;

        public Config a(int value) {
            downloadSwitch = value;
            return this;
        }

        public int getSwitch() {
            return downloadSwitch;
        }
    }

    /** Calls either listener type. */
    private static final class Events {
        static com.ss.android.download.api.b.e shortInfo(DownloadInfo info) {
            com.ss.android.download.api.b.e s = new com.ss.android.download.api.b.e();
            s.id = info.getUrl().hashCode();
            s.totalBytes = info.getTotalBytes();
            s.currentBytes = info.getCurBytes();
            s.e = info.getFile().getAbsolutePath();
            return s;
        }

        static void idle(Object l) {
            if (l instanceof d) {
                ((d) l).onIdle();
            } else if (l instanceof DownloadStatusChangeListener) {
                ((DownloadStatusChangeListener) l).onIdle();
            }
        }

        static void start(Object l, DownloadModel model) {
            if (l instanceof d) {
                ((d) l).onDownloadStart(model instanceof com.ss.android.download.api.a.c
                        ? (com.ss.android.download.api.a.c) model : null, null);
            } else if (l instanceof DownloadStatusChangeListener) {
                ((DownloadStatusChangeListener) l).onDownloadStart(model, null);
            }
        }

        static void active(Object l, DownloadInfo info) {
            if (l instanceof d) {
                ((d) l).onDownloadActive(shortInfo(info), info.getPercent());
            } else if (l instanceof DownloadStatusChangeListener) {
                ((DownloadStatusChangeListener) l).onDownloadActive(shortInfo(info), info.getPercent());
            }
        }

        static void finished(Object l, DownloadInfo info) {
            if (l instanceof d) {
                ((d) l).onDownloadFinished(shortInfo(info));
            } else if (l instanceof DownloadStatusChangeListener) {
                ((DownloadStatusChangeListener) l).onDownloadFinished(shortInfo(info));
            }
        }

        static void failed(Object l, DownloadInfo info) {
            if (l instanceof d) {
                ((d) l).onDownloadFailed(shortInfo(info));
            } else if (l instanceof DownloadStatusChangeListener) {
                ((DownloadStatusChangeListener) l).onDownloadFailed(shortInfo(info));
            }
        }
    }
}
