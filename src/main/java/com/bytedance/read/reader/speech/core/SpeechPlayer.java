/*
 * Defines the player that SpeechDataManager drives: load, seek, rate, play, pause and state
 * queries. A single PlayerCallback, set through setCallback, carries the player's state, progress,
 * buffering, error and completion events back to it.
 */
package com.bytedance.read.reader.speech.core;

public interface SpeechPlayer {

    interface PlayerCallback {
        void onLoadState(int state);
        void onPlaybackState(int state);
        void onPrepared();
        void onProgressTick(int progress);
        void onBufferProgress(int progress, int total);
        void onError(int code);
        void onCompletion();
    }
    void prepare(SpeechData dataModel, int startTime);
    void seekTo(long msec);
    void setRate(int rate);
    void play();
    void pause();
    boolean isPaused();
    boolean isLoading();
    boolean isPlaying();
    boolean isBuffering();
    void stop();
    void release();
    void setCallback(PlayerCallback callback);
    int getCurrentPosition();
    int getDuration();
}
