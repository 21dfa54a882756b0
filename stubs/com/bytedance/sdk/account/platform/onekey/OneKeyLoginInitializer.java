// Stand-in for the account SDK's one-key login set-up (no carrier SDK to set up here).
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;

public class OneKeyLoginInitializer {
    private final OneKeyLoginSdkConfig config;

    public OneKeyLoginInitializer(OneKeyLoginSdkConfig config) {
        this.config = config;
    }

    public void init(Context context) {
    }
}
