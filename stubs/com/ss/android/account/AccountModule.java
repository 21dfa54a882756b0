// Stand-in for the account SDK's module.
package com.ss.android.account;

import com.bytedance.sdk.account.api.AccountApi;

public final class AccountModule {
    private AccountModule() {
    }

    public static class AccountApiImpl implements AccountApi {
    }
}
