// Stand-in for the exciting-video (dark ad) SDK: the host's network client (the stand-in reaches no ad server).
package com.ss.android.excitingvideo;

public interface NetworkListener {
}
