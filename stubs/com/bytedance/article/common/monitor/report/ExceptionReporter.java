// Stand-in for the exception reporter under its other package; see exception.ExceptionMonitor.
package com.bytedance.article.common.monitor.report;

import com.bytedance.article.common.monitor.exception.ExceptionMonitor;

public class ExceptionReporter extends ExceptionMonitor {
}
