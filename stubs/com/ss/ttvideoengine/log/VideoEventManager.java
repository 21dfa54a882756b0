// Stand-in for the TTVideoEngine's event manager: hands each play log to the host's listener.
package com.ss.ttvideoengine.log;

import org.json.JSONObject;

public class VideoEventManager {
    public static final VideoEventManager instance = new VideoEventManager();

    private volatile VideoEventListener listener;

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }

    public void report(JSONObject event) {
        VideoEventListener l = listener;
        if (l != null) {
            l.onEvent(event);
        }
    }
}
