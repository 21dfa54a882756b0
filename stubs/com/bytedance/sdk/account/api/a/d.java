// Stand-in for the account SDK: a response that carries a result object e.
package com.bytedance.sdk.account.api.a;

public class d<T> extends b {
    public T e;

    public d(boolean success, int errorCode, String message, T result) {
        super(success, errorCode, message);
        this.e = result;
    }
}
