// Stand-in for the account SDK: the answer to a send-code request.
package com.bytedance.sdk.account.mobile.callback.sms;

import com.bytedance.sdk.account.api.response.BaseApiResponse;
import com.bytedance.sdk.account.api.response.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;

public abstract class SendCodeCallback {
    /** Any response; the stand-in calls the three below instead. */
    public abstract void onResponse(BaseApiResponse response);

    public abstract void onSuccess(MobileApiResponse<SendCodeQueryObj> response);

    public abstract void onError(MobileApiResponse<SendCodeQueryObj> response, int errorCode);

    public abstract void onNeedCaptcha(MobileApiResponse<SendCodeQueryObj> response, String captchaImage);
}
