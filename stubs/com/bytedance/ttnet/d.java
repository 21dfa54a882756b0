// Stand-in for TTNet's user-agent setting (short name d): the User-Agent of every request.
package com.bytedance.ttnet;

public class d {
    private static volatile String userAgent;

    public static void a(String ua) {
        userAgent = ua;
    }

    public static String a() {
        return userAgent;
    }
}
