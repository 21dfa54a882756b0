/*
 * Passes the object straight to PageRecorderHelper.findRecorder and returns its result unchanged.
 */
package com.bytedance.read.report;

/** Another name of PageRecorderHelper.findRecorder. */
public class ReportUtils {

    public static PageRecorder getPageRecorder(Object obj) {
        return PageRecorderHelper.findRecorder(obj);
    }
}
