/*
 * Lazily builds one shared OkHttpClient with a 15-second connect timeout and a 30-second read
 * timeout.
 */
package com.bytedance.read.ad.exciting.video.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that the ad downloads share.
 */
public class HttpClientProvider {

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        // This is double-checked locking. The volatile field lets the unlocked read see a fully
        // built client, and the second check under the lock stops two threads from each building
        // one.
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
