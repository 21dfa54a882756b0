// Stand-in for the account SDK's one-key login: the answer to a phone number request.
package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

public interface GetPhoneCallback {
    void onSuccess(Bundle bundle);

    void onError(AuthorizeError error);
}
