// Stand-in for the exception monitor: the exception with its stack goes to the log (tag "Monitor").
package com.bytedance.article.common.monitor.exception;

import android.util.Log;

public class ExceptionMonitor {
    public static void reportException(Throwable e) {
        Log.w("Monitor", "exception", e);
    }
}
