package com.bytedance.read.base.share;

/** The outcome of a share: a code (0 is success) and a message. */
public class ShareResult {

    public final int code;
    public final String message;

    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ShareResult{code=" + code + ", message=" + message + '}';
    }
}
