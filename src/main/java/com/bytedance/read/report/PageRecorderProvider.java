package com.bytedance.read.report;

/**
 * A page (activity, fragment) that can tell the recorder of where the user came from.
 */
public interface PageRecorderProvider {

    PageRecorder getRecorder(Object target);

    /** The name some callers use for getRecorder. */
    default PageRecorder getPageRecorder(Object target) {
        return getRecorder(target);
    }
}
