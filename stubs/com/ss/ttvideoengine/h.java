// Stand-in for the TTVideoEngine: the end of a seek.
package com.ss.ttvideoengine;

public interface h {
    void b(boolean success);
}
