// Stand-in for the account SDK's settings: the host's network config and API provider.
package com.ss.android.account;

import com.ss.android.account.config.api.AccountApiProvider;
import com.ss.android.b;

public final class AccountSettings {
    private static volatile b networkConfig;
    private static volatile AccountApiProvider apiProvider;

    private AccountSettings() {
    }

    public static void setNetworkConfig(b config) {
        networkConfig = config;
    }

    public static b getNetworkConfig() {
        return networkConfig;
    }

    public static void setApiProvider(AccountApiProvider provider) {
        apiProvider = provider;
    }

    public static AccountApiProvider getApiProvider() {
        return apiProvider;
    }
}
