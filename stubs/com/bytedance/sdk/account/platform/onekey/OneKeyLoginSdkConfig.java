// Stand-in for the account SDK's one-key login: the carriers' app keys and timeouts.
package com.bytedance.sdk.account.platform.onekey;

public class OneKeyLoginSdkConfig {
    private EventMonitor monitor;

    /**
     * Carrier keys and timeouts are dropped in this stub, while the SDK's config keeps them for
     * setting up each carrier.
     */
    public OneKeyLoginSdkConfig setMobileConfig(String appId, String appKey, long timeout) {
        return this;
    }

    public OneKeyLoginSdkConfig setUnicomConfig(String appId, String appKey, long timeout) {
        return this;
    }

    public OneKeyLoginSdkConfig setTelecomConfig(String appId, String appKey, long timeout,
                                                 long phoneTimeout, long loginTimeout) {
        return this;
    }

    public OneKeyLoginSdkConfig setMonitor(EventMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public EventMonitor getMonitor() {
        return monitor;
    }
}
