package com.bytedance.read.base.http.exception;

/**
 * A failure that carries the server's or the app's error code.
 */
public class ErrorCodeException extends RuntimeException {

    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return getMessage();
    }
}
