/*
 * Mutable pair of playback position and duration for one chapter. saveProgress updates existing
 * instances in place rather than replacing them.
 */
package com.bytedance.read.reader.speech.core.progress;

import java.io.Serializable;

public class AudioChapterProgress implements Serializable {
    public int position;
    public int duration;

    public AudioChapterProgress(int position, int duration) {
        this.position = position;
        this.duration = duration;
    }
}
