// Stand-in for the account SDK's platform logins. There is no carrier and no WeChat here: the
// one-key service knows no carrier and answers every request with an error, and the WeChat
// authorization does not start, so the app falls back to its SMS login.
package com.bytedance.sdk.account.platform.base;

import android.app.Activity;

import com.bytedance.sdk.account.platform.AuthorizeCallback;
import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.account.platform.api.WeChatService;

public final class AuthorizeFramework {
    /** Error code of a one-key request with no carrier. */
    public static final int ERROR_UNAVAILABLE = -1;

    private static final OneKeyLoginService ONE_KEY = new OneKeyLoginService() {
        @Override
        public String getCarrier() {
            return "";
        }

        @Override
        public void login(String carrier, AuthorizeCallback callback) {
            if (callback != null) {
                callback.onError(unavailable());
            }
        }

        @Override
        public void getPhoneInfo(String carrier, GetPhoneCallback callback) {
            if (callback != null) {
                callback.onError(unavailable());
            }
        }
    };

    private static final WeChatService WE_CHAT = new WeChatService() {
        @Override
        public boolean authorize(Activity activity, String scope, String state) {
            return false;
        }
    };

    private AuthorizeFramework() {
    }

    private static OneKeyLoginError unavailable() {
        return new OneKeyLoginError("unavailable", ERROR_UNAVAILABLE, "one-key login is unavailable");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == OneKeyLoginService.class) {
            return (T) ONE_KEY;
        }
        if (service == WeChatService.class) {
            return (T) WE_CHAT;
        }
        return null;
    }
}
