package com.bytedance.read.polaris;

/**
 * Posted on the message bus when a welfare task ends.
 */
public class TaskFinishedEvent {

    private final boolean success;

    public TaskFinishedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
