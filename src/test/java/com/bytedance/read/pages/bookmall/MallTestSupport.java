package com.bytedance.read.pages.bookmall;

import standin.server.ReaderServer;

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
}
