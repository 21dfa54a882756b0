// Stand-in for the TTNet Retrofit fork's client.Request: method, URL, headers and body of a call.
package com.bytedance.retrofit2.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final String bodyType;
    private final byte[] body;

    public Request(String method, String url, List<Header> headers, String bodyType, byte[] body) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(new ArrayList<>(headers));
        this.bodyType = bodyType;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public String getBodyType() {
        return bodyType;
    }

    public byte[] getBody() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String method;
        private String url;
        private List<Header> headers;
        private String bodyType;
        private byte[] body;

        Builder(Request r) {
            method = r.method;
            url = r.url;
            headers = r.headers;
            bodyType = r.bodyType;
            body = r.body;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            return new Request(method, url, headers, bodyType, body);
        }
    }
}
