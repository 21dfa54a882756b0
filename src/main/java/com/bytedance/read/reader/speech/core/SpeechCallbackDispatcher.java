/*
 * Keeps a list of PlaybackCallback objects and forwards each dispatch call to one callback method
 * on every registered object, in the order they were added. Several dispatch methods reach
 * callback methods of other names: dispatchCompletion calls onDataError, dispatchError calls
 * onResumeAt, dispatchProgressTick calls onChapterStart and dispatchChapterChange calls
 * onBufferUpdate. A listener therefore has to be written against the callback each dispatch
 * actually reaches.
 */
package com.bytedance.read.reader.speech.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands SpeechDataManager's events to every added PlaybackCallback, on the caller's thread.
 */
public class SpeechCallbackDispatcher {
    /**
     * The order of this list is the order in which callbacks are called.
     */
    private final List<SpeechDataManager.PlaybackCallback> callbacks = new ArrayList<>();

    public void addCallback(SpeechDataManager.PlaybackCallback callback) {
        // A null callback is ignored, and so is one already present, so each callback gets one
        // call per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(SpeechDataManager.PlaybackCallback callback) {
        // Removing a callback that was never added changes nothing.
        callbacks.remove(callback);
    }

    private List<SpeechDataManager.PlaybackCallback> snapshot() {
        // Dispatch loops over this copy, so a callback may add or remove callbacks during an event
        // without breaking the loop; one removed mid-event still receives that event.
        return new ArrayList<>(callbacks);
    }

    public void dispatchLoadState(int state) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onStateChanged(state);
        }
    }

    /** The new state goes in the last argument, which the listeners switch on. */
    public void dispatchPlaybackState(SpeechData data, int preState, int state) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onChapterProgress(data, preState, state);
        }
    }

    public void dispatchProgressTick(SpeechData data, int progress) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            // The progress value is passed on as onChapterStart's second argument.
            c.onChapterStart(data, progress);
        }
    }

    public void dispatchPrepared(SpeechData data) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onDataLoaded(data);
        }
    }

    /** Position and duration of the playing chapter, ms. */
    public void dispatchBufferProgress(SpeechData data, int position, int duration) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onSegmentProgress(data, position, duration);
        }
    }

    public void dispatchCompletion(SpeechData data) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            // Forwarded to onDataError, which AudioActivity answers by resetting the bar to 0.
            c.onDataError(data);
        }
    }

    public void dispatchError(SpeechData data, int code) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            // The code is passed on unchanged as onResumeAt's second argument.
            c.onResumeAt(data, code);
        }
    }

    public void dispatchBookStart() {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onBookStart();
        }
    }

    public void dispatchChapterChange(int previousIndex, int index) {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            // Both indices go to onBufferUpdate, which AudioActivity uses to redraw the chapter
            // row.
            c.onBufferUpdate(previousIndex, index);
        }
    }

    /** The listening privilege ran out. */
    public void dispatchPause() {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onPause();
        }
    }

    /** The listening privilege was granted. */
    public void dispatchStop() {
        for (SpeechDataManager.PlaybackCallback c : snapshot()) {
            c.onStop();
        }
    }
}
