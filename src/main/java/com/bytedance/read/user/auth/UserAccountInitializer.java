/*
 * Prepares the account SDK. It installs the app's network config and an API provider whose
 * createApi returns a new AccountModule.AccountApiImpl on each call, then hands the application to
 * AccountTokenManager to start token handling.
 */
package com.bytedance.read.user.auth;

import android.app.Application;

import com.bytedance.read.base.NetworkConfig;
import com.bytedance.sdk.account.api.AccountApi;
import com.ss.android.account.AccountModule;
import com.ss.android.account.AccountSettings;
import com.ss.android.account.config.api.AccountApiProvider;

public class UserAccountInitializer {
    public void init(Application application) {
        AccountSettings.setNetworkConfig(new NetworkConfig());
        AccountSettings.setApiProvider(new AccountApiProvider() {
            @Override
            public AccountApi createApi() {
                return new AccountModule.AccountApiImpl();
            }
        });
        AccountTokenManager.init(application);
    }
}
