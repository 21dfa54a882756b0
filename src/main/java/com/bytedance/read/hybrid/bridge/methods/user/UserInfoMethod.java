/*
 * Builds a UserInfo snapshot for the web page when the Single is subscribed. Account fields come
 * from AccountManager.loadUserInfo, the VIP flag and expiry come from PrivilegeManager, and the
 * login flag comes from AccountManager.isLoggedIn. No scheduler is set here, so the work runs on
 * whichever thread subscribes.
 */
package com.bytedance.read.hybrid.bridge.methods.user;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.VipInfoModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * 类的描述：获取用户信息
 *
 */
public class UserInfoMethod extends BaseBridgeMethod<UserInfo, Void> {

    @Override
    protected Single<UserInfo> handle(BridgeContext crossPlatformCallBack, Void aVoid) {
        return Single.create(new SingleOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(SingleEmitter<UserInfo> emitter) throws Exception {

                final UserInfo userInfo = new UserInfo();

                AccountManager.UserInfo loginUserInfo = AccountManager.getInstance().loadUserInfo();

                userInfo.userId = loginUserInfo.userId;
                userInfo.name = loginUserInfo.userName;
                userInfo.avatarUrl = loginUserInfo.avatarUrl;
                userInfo.gender = loginUserInfo.gender;
                // Both booleans become "1" or "0" strings to match the field format UserInfo
                // expects.
                userInfo.isVip = PrivilegeManager.getInstance().isVip() ? "1" : "0";
                userInfo.phone = loginUserInfo.phoneNumber;
                userInfo.isLogin = AccountManager.getInstance().isLoggedIn() ? "1" : "0";
                VipInfoModel vipInfo = PrivilegeManager.getInstance().getVipInfo();
                if (vipInfo != null) {
                    // expireTime is a string parsed as a long. A non-numeric value makes parseLong
                    // throw NumberFormatException, which Single.create delivers as an error
                    // instead of a response.
                    userInfo.vipExpiredDate = Long.parseLong(vipInfo.expireTime);
                }

                //获取完后return给h5
                emitter.onSuccess(userInfo);
            }
        });
    }
}
