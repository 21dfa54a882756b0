// Stand-in for the AB client's exposure callback (short name d): told each key the app reads.
package com.bytedance.dataplatform;

public interface d {
    void a(String key);
}
