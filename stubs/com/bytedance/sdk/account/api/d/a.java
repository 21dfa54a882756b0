// Stand-in for the account SDK: a user response (b: code, c: message, g: the user).
package com.bytedance.sdk.account.api.d;

import com.bytedance.sdk.account.user.UserEntity;

public class a {
    public int b;
    public String c;
    public UserEntity g;

    public a(int code, String message, UserEntity user) {
        this.b = code;
        this.c = message;
        this.g = user;
    }

    public UserEntity a() {
        return g;
    }
}
