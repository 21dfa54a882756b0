/*
 * Reports a runtime exception to ExceptionMonitor, then rethrows that same exception to the
 * caller.
 */
package com.bytedance.read.util;

import com.bytedance.article.common.monitor.exception.ExceptionMonitor;

/**
 * 异常上报
 *
 */
public class ExceptionReporter {

    public static void reportAndThrow(RuntimeException e) throws RuntimeException {
        ExceptionMonitor.reportException(e);
        throw e;
    }
}
