package com.bytedance.read.reader.speech.core.player;

import com.ss.ttvideoengine.VideoEngineDelegate;

/**
 * The host's helper handed to each media engine; the engine asks nothing of it here.
 */
public class AudioEngineDelegate implements VideoEngineDelegate {
}
