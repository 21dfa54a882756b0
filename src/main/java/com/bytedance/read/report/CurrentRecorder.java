package com.bytedance.read.report;

/**
 * A recorder of the current position with no parent.
 */
public class CurrentRecorder extends PageRecorder {

    public CurrentRecorder(String page, String module, String object) {
        super(page, module, object, null);
    }
}
