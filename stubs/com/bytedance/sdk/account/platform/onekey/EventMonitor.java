// Stand-in for the account SDK's one-key login: the host's event sink.
package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

public interface EventMonitor {
    void onEvent(String eventName, JSONObject params);
}
