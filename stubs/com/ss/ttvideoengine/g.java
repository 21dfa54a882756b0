// Stand-in for the TTVideoEngine's data loader: only its cache size setting.
package com.ss.ttvideoengine;

public class g {
    private static final g INSTANCE = new g();
    private volatile int maxCacheSize;

    public static g a() {
        return INSTANCE;
    }

    public void a(int bytes) {
        maxCacheSize = bytes;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }
}
