// Stand-in for the common utility WeakContainer (short name c): a set that holds its items weakly.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class c<T> implements Iterable<T> {
    private final Map<T, Boolean> items = Collections.synchronizedMap(new WeakHashMap<T, Boolean>());

    public void a(T item) {
        if (item != null) items.put(item, Boolean.TRUE);
    }

    /** Iterates over a snapshot, so items may be added or dropped meanwhile. */
    @Override
    public Iterator<T> iterator() {
        List<T> copy;
        synchronized (items) {
            copy = new ArrayList<>(items.keySet());
        }
        return copy.iterator();
    }
}
