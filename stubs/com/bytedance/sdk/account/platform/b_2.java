// Stand-in for the account SDK's platform login: an AuthorizeCallback that answers with the
// signed-in user (a) or with the error under its short names (b).
package com.bytedance.sdk.account.platform;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.base.AuthorizeError;
import com.bytedance.sdk.account.platform.base.OneKeyLoginError;
import com.bytedance.sdk.account.user.UserEntity;
import com.ss.android.account.token.TokenManager;

public abstract class b_2 implements AuthorizeCallback {

    public b_2(Context context) {
        TokenManager.setContext(context);
    }

    public abstract void a(com.bytedance.sdk.account.api.d.a response);

    public abstract void b(com.bytedance.sdk.account.platform.b.b error);

    @Override
    public void onSuccess(Bundle bundle) {
        long userId = TokenManager.getUserId();
        a(new com.bytedance.sdk.account.api.d.a(0, "", userId != 0 ? new UserEntity(userId, null) : null));
    }

    @Override
    public void onError(AuthorizeError error) {
        String type = error instanceof OneKeyLoginError ? ((OneKeyLoginError) error).errorType : null;
        b(new com.bytedance.sdk.account.platform.b.d(type, error.errorCode, error.errorMessage));
    }
}
