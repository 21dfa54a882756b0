package com.bytedance.read.base.utils;

import java.util.List;

/**
 * Null-safe list access.
 */
public class ListUtils {

    protected ListUtils() {
    }

    public static <T> T getItem(List<T> list, int index) {
        return CollectionUtils.get(list, index);
    }

    public static <T> T getLastItem(List<T> list) {
        return list == null ? null : CollectionUtils.get(list, list.size() - 1);
    }

    public static <T> T getLastElement(List<T> list) {
        return getLastItem(list);
    }

    /** The items joined with commas, as the multi-id requests take them. */
    public static String join(List<String> list) {
        return list == null ? "" : android.text.TextUtils.join(",", list);
    }
}
