// Stand-in for the TTCJPay cashier SDK's network client (over OkHttp).
package com.android.ttcjpaysdk.network;

import okhttp3.OkHttpClient;

public class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();
    private OkHttpClient client;

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void cancel(HttpRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
