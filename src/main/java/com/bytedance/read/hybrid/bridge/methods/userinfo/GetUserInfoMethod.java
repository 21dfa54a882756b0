package com.bytedance.read.hybrid.bridge.methods.userinfo;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.read.hybrid.bridge.methods.user.UserInfo;
import com.bytedance.read.hybrid.bridge.methods.user.UserInfoMethod;
import com.bytedance.read.user.AccountManager;

import io.reactivex.Single;

/**
 * "updateUserInfo": fetches the user's info from the server again, then answers it as "getUserInfo" does.
 */
public class GetUserInfoMethod extends UserInfoMethod {

    @Override
    protected Single<UserInfo> handle(final BridgeContext bridgeContext, final Void params) {
        return AccountManager.getInstance().updateUserInfo()
                .onErrorComplete()
                .andThen(Single.defer(() -> GetUserInfoMethod.super.handle(bridgeContext, params)));
    }
}
