// Stand-in for the monitor SDK's HttpResponseException: an upload answered outside 2xx.
package com.bytedance.framwork.core.monitor.internal;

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
