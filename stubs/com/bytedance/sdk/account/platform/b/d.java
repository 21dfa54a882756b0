// Stand-in for the account SDK's platform login: a one-key login error (a: type, e: code).
package com.bytedance.sdk.account.platform.b;

public class d extends b {
    public String a;
    public int e;

    public d(String type, int code, String message) {
        super(message);
        this.a = type;
        this.e = code;
    }
}
