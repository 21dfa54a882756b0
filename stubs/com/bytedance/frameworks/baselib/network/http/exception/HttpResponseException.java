// Stand-in for TTNet's HttpResponseException: an HTTP answer with a status outside 2xx.
package com.bytedance.frameworks.baselib.network.http.exception;

public class HttpResponseException extends Exception {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
