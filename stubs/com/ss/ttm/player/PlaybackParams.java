// Stand-in for the TTM player: playback speed and pitch.
package com.ss.ttm.player;

public class PlaybackParams {
    private float speed = 1f;
    private float pitch = 1f;

    public PlaybackParams setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public PlaybackParams setPitch(float pitch) {
        this.pitch = pitch;
        return this;
    }

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }
}
