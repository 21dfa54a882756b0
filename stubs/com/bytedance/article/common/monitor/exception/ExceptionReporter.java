// Stand-in for the exception reporter; see ExceptionMonitor.
package com.bytedance.article.common.monitor.exception;

public class ExceptionReporter extends ExceptionMonitor {
    public static void report(Throwable e) {
        reportException(e);
    }
}
