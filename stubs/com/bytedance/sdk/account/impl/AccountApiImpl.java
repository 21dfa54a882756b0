// Stand-in for the account SDK's API: sending an SMS code. No SMS is sent: a request for a phone
// number answers "sent" (the SMS login takes any code), one without a number answers an error.
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.response.MobileApiResponse;
import com.bytedance.sdk.account.mobile.callback.sms.SendCodeCallback;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.ss.android.account.token.TokenManager;

public class AccountApiImpl {
    /** Error code of a request with no phone number. */
    public static final int ERROR_INVALID = 1;

    private static volatile AccountApiImpl instance;

    private AccountApiImpl(Context context) {
        TokenManager.setContext(context);
    }

    public static AccountApiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountApiImpl.class) {
                if (instance == null) {
                    instance = new AccountApiImpl(context);
                }
            }
        }
        return instance;
    }

    public void sendCode(String mobile, String captcha, int type, int unbindExist, SendCodeCallback callback) {
        String digits = com.bytedance.sdk.account.b.d.digits(mobile);
        SendCodeQueryObj query = new SendCodeQueryObj(digits, type);
        if (digits.isEmpty()) {
            callback.onError(new MobileApiResponse<>(false, ERROR_INVALID, "phone number is needed", query), ERROR_INVALID);
            return;
        }
        callback.onSuccess(new MobileApiResponse<>(true, 0, "", query));
    }
}
