// Stand-in for the TTCJPay cashier SDK's network: one request, sent through OkHttp (to the
// system property "dragon.server" when it is set). The answer is the reply's JSON, or
// {"error_code", "error_message"} when there is none.
package com.android.ttcjpaysdk.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private final String url;
    private final boolean get;
    private final Map<String, String> params;
    private final HttpCallback callback;
    private volatile Call call;

    HttpRequest(String url, boolean get, Map<String, String> params, HttpCallback callback) {
        this.url = url;
        this.get = get;
        this.params = params;
        this.callback = callback;
    }

    /** Sends the request on a background thread (or on this one when sync is true). */
    public void execute(boolean sync) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                JSONObject answer = send();
                if (callback != null && !isCanceled()) {
                    callback.onResponse(HttpRequest.this, answer);
                }
            }
        };
        if (sync) {
            send.run();
        } else {
            new Thread(send, "ttcjpay-request").start();
        }
    }

    void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    boolean isCanceled() {
        Call c = call;
        return c != null && c.isCanceled();
    }

    private JSONObject send() {
        try {
            HttpUrl target = HttpUrl.parse(redirect(url));
            if (target == null) {
                throw new IOException("bad url: " + url);
            }
            Request.Builder builder = new Request.Builder();
            if (get) {
                HttpUrl.Builder u = target.newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    u.addQueryParameter(e.getKey(), e.getValue());
                }
                builder.url(u.build());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                builder.url(target).post(form.build());
            }
            call = NetworkClient.getInstance().client().newCall(builder.build());
            Response response = call.execute();
            try {
                String body = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    return error(response.code(), "HTTP " + response.code());
                }
                return new JSONObject(body);
            } finally {
                response.close();
            }
        } catch (IOException | JSONException e) {
            return error(-1, String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", code).put("error_message", message);
        } catch (JSONException ignored) {
        }
        return json;
    }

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
