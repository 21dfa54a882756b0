// Stand-in for the account SDK: the account API (its calls are reached through b.d and AccountApiImpl).
package com.bytedance.sdk.account.api;

public interface AccountApi {
}
