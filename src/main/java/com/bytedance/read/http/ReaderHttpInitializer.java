/*
 * Sets up the shared NetworkClient by handing it a Config that supplies the Application, the app
 * id, the interceptors and the common request parameters.
 */
package com.bytedance.read.http;

import android.app.Application;
import android.support.annotation.NonNull;

import com.bytedance.read.app.ApiConfig;
import com.bytedance.read.base.http.NetworkClient;
import com.bytedance.read.user.AccountManager;
import com.bytedance.read.user.PrivilegeManager;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ReaderHttpInitializer {


    public void init(final Application application) {
        NetworkClient.init(new NetworkClient.Config() {

            @NonNull
            @Override
            public Application getApplication() {
                return application;
            }

            @NonNull
            @Override
            public int getAid() {
                return ApiConfig.getAid();
            }

            @NonNull
            @Override
            public List<Interceptor> getInterceptors() {
                // Creates fresh interceptor objects on each call; AccessControlInterceptor keeps
                // its counters in static fields, so they are shared across instances anyway. The
                // list holds access control, then session, then account token interceptors.
                List<Interceptor> list = new LinkedList<>();
                list.add(new AccessControlInterceptor());
                list.add(new SessionInterceptor());
                list.add(new com.ss.android.account.token.TokenInterceptor());
                return list;
            }


            /**
             * @return 返回数据请勿包含 cpid、userId 等敏感信息。
             */
            @Override
            public HashMap<String, String> getCommonParams() {
                // 性别
                // vip 状态
                HashMap<String, String> info = new HashMap<>(4);
                // Values are read on each call, so gender and VIP changes show up in later
                // requests. vip_state is "1" for VIP and "0" otherwise.
                info.put("gender", String.valueOf(AccountManager.getInstance().getGender()));
                info.put("vip_state", String.valueOf(PrivilegeManager.getInstance().isVip() ? 1 : 0));
                return info;
            }

        });
    }

}
