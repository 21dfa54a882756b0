// Stand-in for the account SDK's carrier one-key login.
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.GetPhoneCallback;

public interface OneKeyLoginService {
    String getCarrier();

    void login(String carrier, AuthorizeCallback callback);

    void getPhoneInfo(String carrier, GetPhoneCallback callback);
}
