// Stand-in for the push SDK: holds the host's depend.
package com.ss.android.pushmanager;

public final class e {
    private static volatile d depend;

    private e() {
    }

    public static void a(d pushDepend) {
        depend = pushDepend;
    }

    public static d a() {
        return depend;
    }
}
