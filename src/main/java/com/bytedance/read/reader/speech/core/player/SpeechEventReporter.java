/*
 * Forwards each JSON log the media engine emits to EventReporter under the one event name
 * audio_engine_log, unchanged. getInstance returns a single shared instance, created on first use
 * through the Holder interface.
 */
package com.bytedance.read.reader.speech.core.player;

import com.bytedance.read.report.EventReporter;
import com.ss.ttvideoengine.log.VideoEventListener;

import org.json.JSONObject;

/**
 * Passes the media engine's play logs on as app events.
 */
public class SpeechEventReporter implements VideoEventListener {

    private SpeechEventReporter() {
    }

    public static SpeechEventReporter getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onEvent(JSONObject event) {
        EventReporter.report("audio_engine_log", event);
    }

    private interface Holder {
        SpeechEventReporter INSTANCE = new SpeechEventReporter();
    }
}
