package com.bytedance.read.pages;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The category, detail and catalog tests run against the server stand-in; a test that needs more
 * data than its books (paging, long catalogs) answers some paths itself and passes the rest on.
 */
public class BrowseTestSupport {
    private static int port;
    private static HttpServer own;
    private static long clockDays;

    public interface Answer {
        /** The data of the envelope, as JSON, for the request's query parameters. */
        String data(Map<String, String> query);
    }

    public static synchronized void startServer() {
        // The client's per-path request windows (AccessControlInterceptor) are static across the
        // JVM while Robolectric's clock starts again with each test: move the clock past every
        // earlier call so each test's windows begin anew.
        ShadowSystemClock.advanceBy(Duration.ofDays(++clockDays));
        if (port == 0) {
            port = ReaderServer.start(0);
        }
        stopOwn();
        System.setProperty("dragon.server", "http://127.0.0.1:" + port);
    }

    /**
     * A user's pause between two actions on one screen, so that the client's request windows for a
     * path (AccessControlInterceptor, whose settings a test may have narrowed) start anew.
     */
    public static void pause() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
    }

    /** Points the app at a port where nothing answers. */
    public static void stopServer() {
        stopOwn();
        System.setProperty("dragon.server", "http://127.0.0.1:1");
    }

    /** Answers the given paths here and forwards every other request to the stand-in. */
    public static synchronized void answer(final Map<String, Answer> answers) throws Exception {
        startServer();
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Answer a = answers.get(path);
            byte[] body;
            if (a != null) {
                String data = a.data(query(exchange.getRequestURI().getRawQuery()));
                body = ("{\"code\":0,\"message\":\"success\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            } else {
                body = forward(exchange);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        own.start();
        System.setProperty("dragon.server", "http://127.0.0.1:" + own.getAddress().getPort());
    }

    private static byte[] forward(HttpExchange exchange) throws java.io.IOException {
        URL url = new URL("http://127.0.0.1:" + port + exchange.getRequestURI());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            for (String v : h.getValue()) {
                c.addRequestProperty(h.getKey(), v);
            }
        }
        byte[] requestBody = ReaderServer.readAll(exchange.getRequestBody());
        if (requestBody.length > 0) {
            c.setDoOutput(true);
            c.getOutputStream().write(requestBody);
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? new byte[0] : ReaderServer.readAll(in);
    }

    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(java.net.URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void stopOwn() {
        if (own != null) {
            own.stop(0);
            own = null;
        }
    }

    public static Map<String, Answer> answers() {
        return new HashMap<>();
    }

    /** Runs the main looper until the condition holds (background threads keep working meanwhile). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
