// Stand-in for the account SDK's API (SMS login, logout). No passport server is reached: a login
// with a phone number and a code succeeds with the session "session-<digits>" for user <digits>,
// which TokenManager keeps; logout clears it. Answers come on the calling thread.
package com.bytedance.sdk.account.b;

import android.content.Context;

import com.bytedance.sdk.account.api.a.a;
import com.bytedance.sdk.account.api.a.c;
import com.bytedance.sdk.account.user.UserEntity;
import com.ss.android.account.token.TokenManager;

public class d {
    /** Error code of a login with no phone number or no code. */
    public static final int ERROR_INVALID = 1;

    private static volatile d instance;

    private d(Context context) {
        TokenManager.setContext(context);
    }

    public static d a(Context context) {
        if (instance == null) {
            synchronized (d.class) {
                if (instance == null) {
                    instance = new d(context);
                }
            }
        }
        return instance;
    }

    /** The digits of a phone number ("+86 138 1234" gives "861381234"). */
    public static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /** SMS login with phone number, SMS code and (unused) captcha. */
    public void a(String phone, String code, String captcha, com.bytedance.sdk.account.d.b.a.a callback) {
        String digits = digits(phone);
        if (digits.isEmpty() || code == null || code.trim().isEmpty()) {
            callback.a(new com.bytedance.sdk.account.api.a.d<com.bytedance.sdk.account.d.a.d>(
                    false, ERROR_INVALID, "phone number and code are needed", null), ERROR_INVALID);
            return;
        }
        UserEntity user = new UserEntity(Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits), digits);
        TokenManager.setSession("session-" + digits, user.d());
        callback.a(new com.bytedance.sdk.account.api.a.d<>(true, 0, "",
                new com.bytedance.sdk.account.d.a.d(user)));
    }

    /** Logout: the session is cleared. */
    public void a(a<c> callback) {
        TokenManager.clearSession();
        if (callback != null) {
            callback.a(new c(true, 0, ""));
        }
    }
}
