package com.bytedance.read.pages.bookmall;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.server.ReaderServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The book mall's and search's tests run against the server stand-in on a free loopback port.
 */
public class MallTestSupport {
    private static int port;

    public static synchronized void startServer() {
        if (port == 0) {
            port = ReaderServer.start(0);
        }
        System.setProperty("dragon.server", "http://127.0.0.1:" + port);
    }

    /**
     * Points the app at a port where nothing answers.
     */
    public static void stopServer() {
        System.setProperty("dragon.server", "http://127.0.0.1:1");
    }

    /**
     * Runs the main looper until the condition holds (background threads keep working meanwhile).
     */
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
