// Stand-in for the TTVideoEngine: the engine's listener. Playback states: 0 stopped, 1 playing,
// 2 paused, 3 error; load state 1 playable.
package com.ss.ttvideoengine;

public interface d_2 {
    /** Playback state changed. */
    void a(e_2 engine, int playbackState);

    /** Load state changed. */
    void b(e_2 engine, int loadState);

    /** Buffered percent. */
    void d(e_2 engine, int percent);

    /** Preparing. */
    void a(e_2 engine);

    /** Prepared. */
    void b(e_2 engine);

    /** First frame shown. */
    void c(e_2 engine);

    void c(e_2 engine, int streamType);

    /** Played to the end. */
    void d(e_2 engine);

    void a(e_2 engine, int width, int height);

    void a(com.ss.ttvideoengine.f.a error);

    void b(int status);
}
