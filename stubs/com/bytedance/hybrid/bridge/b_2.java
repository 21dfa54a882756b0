// Stand-in for the bridge SDK's JsonUtils under its short name b.
package com.bytedance.hybrid.bridge;

public class b_2 extends JsonUtils {
    public static String a(Object o) {
        return toJson(o);
    }
}
