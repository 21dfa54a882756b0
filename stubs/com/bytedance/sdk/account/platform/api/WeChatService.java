// Stand-in for the account SDK's WeChat login.
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

public interface WeChatService {
    /** Starts the authorization; false when it could not start. */
    boolean authorize(Activity activity, String scope, String state);
}
