package com.bytedance.read.report;

/**
 * The recorder of a "stay" event: how long the user stayed on a page, in milliseconds.
 */
public class StayPageRecorder extends PageRecorder {

    public StayPageRecorder(String page, long stayDuration, PageRecorder parent) {
        super(page, "page", "stay", parent);
        addParam("stay_time", stayDuration);
    }
}
