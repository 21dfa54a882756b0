// Stand-in for the account SDK: the response to a logout.
package com.bytedance.sdk.account.api.a;

public class c extends b {
    public c(boolean success, int errorCode, String message) {
        super(success, errorCode, message);
    }
}
