// Stand-in for AppLog's crash filter (short name t): 1 when a frame of the throwable names one of
// the filters, else 0.
package com.ss.android.common.applog;

public class t {
    public static int a(Throwable throwable, String[] filters) {
        if (throwable == null || filters == null) return 0;
        for (Throwable th = throwable; th != null; th = th.getCause()) {
            for (StackTraceElement el : th.getStackTrace()) {
                for (String f : filters) {
                    if (f != null && el.getClassName().contains(f)) return 1;
                }
            }
        }
        return 0;
    }
}
