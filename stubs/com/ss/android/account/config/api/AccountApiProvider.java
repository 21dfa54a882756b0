// Stand-in for the account SDK: makes the account API.
package com.ss.android.account.config.api;

import com.bytedance.sdk.account.api.AccountApi;

public interface AccountApiProvider {
    AccountApi createApi();
}
