// Stand-in for the TTVideoEngine (short name e_2). It plays nothing aloud: prepare reads the
// source's length (a local file, or an HTTP answer through OkHttp) to learn its duration, then the
// position advances with the clock, times the speed, until the end, which reports completion.
// Callbacks come on the main thread.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.log.VideoEventManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class e_2 {
    /** Bytes a second of audio, used when the source's own header gives no duration (128 kbit/s). */
    static final int BYTES_PER_SECOND = 16000;
    /** Error code of a source that can't be read. */
    public static final int ERROR_SOURCE = -499;

    private static OkHttpClient client;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private d_2 listener;
    private String tag;
    private String source;
    private int startTime;
    private int durationMs = -1;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    /** Position at anchorTime, ms. */
    private long anchorPosition;
    private long anchorTime;
    private float speed = 1f;
    /** Drops the answers of a prepare that a newer source or a release made stale. */
    private int generation;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (m() >= durationMs) {
                playing = false;
                anchorPosition = durationMs;
                report("play_end");
                if (listener != null) {
                    listener.a(e_2.this, 0);
                    listener.d(e_2.this);
                }
            } else {
                scheduleEnd();
            }
        }
    };

    public e_2(Context context, int type) {
        this.context = context;
    }

    /** Tag. */
    public void e(String tag) {
        this.tag = tag;
    }

    public void a(VideoEngineDelegate delegate) {
    }

    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Cache on or off (nothing is cached here). */
    public void a(boolean cacheEnabled) {
    }

    /** An int option. */
    public void a(int key, int value) {
    }

    /** Where to start, ms. */
    public void a(int startTimeMs) {
        this.startTime = Math.max(0, startTimeMs);
    }

    /** Decryption key (the stand-in reads only the length). */
    public void b(String key) {
    }

    /** A local source. */
    public void d(String path) {
        setSource(path);
    }

    /** A network source. */
    public void f(String url) {
        setSource(url);
    }

    private void setSource(String url) {
        source = url;
        generation++;
        preparing = false;
        prepared = false;
        playing = false;
        durationMs = -1;
        main.removeCallbacks(endCheck);
    }

    /** Play: prepares first if needed, else resumes. */
    public void g() {
        if (released || source == null) {
            return;
        }
        if (!prepared) {
            if (!preparing) {
                prepare();
            }
            return;
        }
        if (!playing) {
            if (anchorPosition >= durationMs) {
                anchorPosition = 0;
            }
            start();
        }
    }

    /** Pause. */
    public void h() {
        if (playing) {
            anchorPosition = m();
            playing = false;
            main.removeCallbacks(endCheck);
            if (listener != null) {
                listener.a(this, 2);
            }
        }
    }

    /** Stop. */
    public void j() {
        boolean wasActive = playing || preparing;
        playing = false;
        preparing = false;
        generation++;
        anchorPosition = 0;
        main.removeCallbacks(endCheck);
        if (wasActive && listener != null) {
            listener.a(this, 0);
        }
    }

    /** Release. */
    public void k() {
        if (released) {
            return;
        }
        if (prepared) {
            report("release");
        }
        released = true;
        playing = false;
        preparing = false;
        generation++;
        main.removeCallbacks(endCheck);
    }

    /** Position, ms. */
    public int m() {
        if (!playing) {
            return (int) anchorPosition;
        }
        long position = anchorPosition + (long) ((SystemClock.elapsedRealtime() - anchorTime) * speed);
        return (int) Math.min(position, Math.max(durationMs, 0));
    }

    /** Duration, ms (0 until prepared). */
    public int o() {
        return Math.max(durationMs, 0);
    }

    /** Seek to a position, ms. */
    public void a(int positionMs, h callback) {
        boolean ok = prepared && !released;
        if (ok) {
            anchorPosition = Math.max(0, Math.min(positionMs, durationMs));
            anchorTime = SystemClock.elapsedRealtime();
            if (playing) {
                scheduleEnd();
            }
        } else {
            startTime = Math.max(0, positionMs);
        }
        if (callback != null) {
            callback.b(ok);
        }
    }

    /** Speed. */
    public void a(PlaybackParams params) {
        if (params == null || params.getSpeed() <= 0) {
            return;
        }
        anchorPosition = m();
        anchorTime = SystemClock.elapsedRealtime();
        speed = params.getSpeed();
        if (playing) {
            scheduleEnd();
        }
    }

    private void prepare() {
        preparing = true;
        final int gen = generation;
        final String url = source;
        if (listener != null) {
            listener.a(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int duration;
                String failure = null;
                try {
                    duration = readDuration(url);
                } catch (IOException e) {
                    duration = -1;
                    failure = String.valueOf(e.getMessage());
                }
                final int result = duration;
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepareDone(gen, result, error);
                    }
                });
            }
        }, "engine-prepare").start();
    }

    private void onPrepareDone(int gen, int duration, String error) {
        if (gen != generation || released) {
            return;
        }
        preparing = false;
        if (error != null) {
            if (listener != null) {
                listener.a(new com.ss.ttvideoengine.f.a(ERROR_SOURCE, error));
            }
            return;
        }
        prepared = true;
        durationMs = duration;
        anchorPosition = Math.min(startTime, durationMs);
        if (listener != null) {
            listener.b(this);
            listener.b(this, 1);
            listener.d(this, 100);
        }
        if (!released && gen == generation) {
            start();
        }
    }

    private void start() {
        playing = true;
        anchorTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.a(this, 1);
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        main.removeCallbacks(endCheck);
        // Rounded up: a check due in under a millisecond would come back before the clock moves.
        long left = (long) Math.ceil((durationMs - m()) / speed);
        main.postDelayed(endCheck, Math.max(1, left));
    }

    private void report(String event) {
        try {
            VideoEventManager.instance.report(new JSONObject().put("event", event).put("tag", tag)
                    .put("source", source).put("duration", durationMs).put("position", m()));
        } catch (JSONException ignored) {
        }
    }

    /** The source's duration, ms: from its header when Android can read it, else from its length. */
    private int readDuration(String url) throws IOException {
        Uri uri = Uri.parse(url);
        boolean network = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        long bytes;
        if (network) {
            bytes = fetchLength(redirect(url));
        } else {
            File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : url);
            if (!file.isFile()) {
                throw new IOException("no file: " + url);
            }
            bytes = file.length();
            Integer fromHeader = headerDuration(file.getPath());
            if (fromHeader != null) {
                return fromHeader;
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, bytes * 1000 / BYTES_PER_SECOND);
    }

    private static Integer headerDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? null : Integer.valueOf(value);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static long fetchLength(String url) throws IOException {
        Response response = client().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + ": " + url);
            }
            long length = response.body().contentLength();
            if (length >= 0) {
                return length;
            }
            long count = 0;
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                count += n;
            }
            return count;
        } finally {
            response.close();
        }
    }

    /** The URL as fetched: scheme, host and port taken from the system property "dragon.server" when it is set. */
    private static String redirect(String url) {
        String server = System.getProperty("dragon.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl u = HttpUrl.parse(url);
        if (target == null || u == null) {
            return url;
        }
        return u.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
