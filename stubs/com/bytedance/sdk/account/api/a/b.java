// Stand-in for the account SDK: a response's base (a: success, b: error code, c: message).
package com.bytedance.sdk.account.api.a;

public class b {
    public boolean a;
    public int b;
    public String c;

    public b(boolean success, int errorCode, String message) {
        this.a = success;
        this.b = errorCode;
        this.c = message;
    }
}
