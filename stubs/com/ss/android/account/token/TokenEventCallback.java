// Stand-in for the account token SDK: the host's event sink.
package com.ss.android.account.token;

import org.json.JSONObject;

public interface TokenEventCallback {
    void onEvent(String path, JSONObject params, JSONObject result);
}
