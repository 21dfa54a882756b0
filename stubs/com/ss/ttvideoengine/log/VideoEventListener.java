// Stand-in for the TTVideoEngine: where the engine's play logs go.
package com.ss.ttvideoengine.log;

import org.json.JSONObject;

public interface VideoEventListener {
    void onEvent(JSONObject event);
}
