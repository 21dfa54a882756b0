// Stand-in for the AB client's JSON parser callback (short name f).
package com.bytedance.dataplatform;

public interface f {
    <T> T a(String json, Class<T> clazz);
}
