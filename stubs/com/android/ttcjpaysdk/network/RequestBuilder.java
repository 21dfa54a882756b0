// Stand-in for the TTCJPay cashier SDK's network: builds a request.
package com.android.ttcjpaysdk.network;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
    private HttpCallback callback;
    private boolean get;
    private Map<String, String> params = new HashMap<>();
    private String url;

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder setCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    public RequestBuilder setGetRequest(boolean get) {
        this.get = get;
        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, get, params, callback);
    }
}
