// Stand-in for the account SDK's platform login: an error under its short names (b: message).
package com.bytedance.sdk.account.platform.b;

public class b {
    public String b;

    public b(String message) {
        this.b = message;
    }
}
