// Stand-in for the common utility CollectionUtils under its short name b.
package com.bytedance.common.utility.collection;

import java.util.Collection;

public class b extends CollectionUtils {
    public static boolean a(Collection<?> c) {
        return isEmpty(c);
    }
}
