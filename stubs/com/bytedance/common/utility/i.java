// Stand-in for the common utility NetworkClient holder (short name i): keeps the default client.
package com.bytedance.common.utility;

public class i {
    private static volatile Object client;

    public static void a(Object defaultClient) {
        client = defaultClient;
    }
}
