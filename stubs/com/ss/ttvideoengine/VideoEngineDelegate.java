// Stand-in for the TTVideoEngine: a helper the host hands to the engine (the stand-in needs none of its work).
package com.ss.ttvideoengine;

public interface VideoEngineDelegate {
}
