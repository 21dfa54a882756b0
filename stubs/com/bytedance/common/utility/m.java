// Stand-in for the common utility StringUtils under its short name m.
package com.bytedance.common.utility;

public class m extends StringUtils {
    public static boolean a(String s) {
        return isEmpty(s);
    }
}
