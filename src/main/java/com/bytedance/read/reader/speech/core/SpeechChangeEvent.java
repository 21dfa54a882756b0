package com.bytedance.read.reader.speech.core;

/**
 * Posted on the message bus when the player's engine state changes (1 playing).
 */
public class SpeechChangeEvent {
    private final int playStatus;

    public SpeechChangeEvent(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public boolean isPlaying() {
        return playStatus == 1;
    }
}
