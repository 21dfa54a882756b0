package com.bytedance.read.hybrid.bridge.methods.user;

import com.bytedance.hybrid.bridge.context.BridgeContext;
import com.bytedance.hybrid.bridge.method.BaseBridgeMethod;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.read.user.model.VipInfoModel;

import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.z;

/**
 * 类的描述：获取用户信息
 *
 */
public class UserInfoMethod extends BaseBridgeMethod<UserInfo, Void> {

    @Override
    protected w<UserInfo> handle(BridgeContext crossPlatformCallBack, Void aVoid) {
        return w.a(new z<UserInfo>() {
            @Override
            public void a(x<UserInfo> emitter) throws Exception {

                final UserInfo userInfo = new UserInfo();

                AccountManager.UserInfo loginUserInfo = AccountManager.getInstance().loadUserInfo();

                userInfo.userId = loginUserInfo.userId;
                userInfo.name = loginUserInfo.userName;
                userInfo.avatarUrl = loginUserInfo.avatarUrl;
                userInfo.gender = loginUserInfo.gender;
                userInfo.isVip = PrivilegeManager.getInstance().isVip() ? "1" : "0";
                userInfo.phone = loginUserInfo.phoneNumber;
                userInfo.isLogin = AccountManager.getInstance().isLoggedIn() ? "1" : "0";
                VipInfoModel vipInfo = PrivilegeManager.getInstance().getVipInfo();
                if (vipInfo != null) {
                    userInfo.vipExpiredDate = Long.parseLong(vipInfo.expireTime);
                }

                //获取完后return给h5
                emitter.onSuccess(userInfo);
            }
        });
    }
}
