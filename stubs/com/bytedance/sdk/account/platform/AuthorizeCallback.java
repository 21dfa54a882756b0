// Stand-in for the account SDK's platform login: the answer to an authorization.
package com.bytedance.sdk.account.platform;

import android.os.Bundle;

import com.bytedance.sdk.account.platform.base.AuthorizeError;

public interface AuthorizeCallback {
    void onSuccess(Bundle bundle);

    void onError(AuthorizeError error);
}
