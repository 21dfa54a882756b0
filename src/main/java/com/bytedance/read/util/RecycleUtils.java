/*
 * Calls onRecycle on each Recyclable among the given objects or list elements, skipping any
 * others, then requests garbage collection with System.gc.
 */
package com.bytedance.read.util;

import com.bytedance.read.base.Recyclable;

import java.util.List;

public class RecycleUtils {

    public static void recycleObjects(Object... objectList) {

        if (objectList == null || objectList.length == 0) {
            return;
        }

        // An exception from one onRecycle is printed, and the loop continues with the rest.
        for (Object object : objectList) {
            try {
                if (object instanceof Recyclable) {
                    ((Recyclable) object).onRecycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.gc();
    }

    public static void recycleList(List list) {
        if (list == null) {
            return;
        }

        for (Object object : list) {
            try {
                if (object instanceof Recyclable) {
                    ((Recyclable) object).onRecycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is emptied afterwards, so it must be modifiable.
        list.clear();
        System.gc();
    }
}
