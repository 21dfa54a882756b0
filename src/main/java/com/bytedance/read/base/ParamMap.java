/*
 * Chainable parameter holder whose put returns this and ignores null keys and values, so the map
 * never holds either.
 */
package com.bytedance.read.base;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    /**
     * Shared and backed by Collections.emptyMap, so a put with a non-null key and value throws
     * UnsupportedOperationException.
     */
    public static final ParamMap EMPTY = new ParamMap(Collections.<String, Object>emptyMap());

    private final Map<String, Object> map;

    // 空的map，用于存储参数
    public ParamMap() {
        this.map = new HashMap<>(8);
    }

    // 使用传入的map
    public ParamMap(@NonNull Map<String, Object> map) {
        // Keeps the caller's map itself, so changes made on either side are visible to the other.
        this.map = map;
    }

    public ParamMap put(String key, Object value) {
        if (key != null  && value != null) {
            map.put(key, value);
        }
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, ?> getMap() {
        return map;
    }
}
