package com.android.ttcjpaysdk.runtime;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private boolean daemon;
    private String prefix;

    private AtomicInteger counter = new AtomicInteger();

    public NamedThreadFactory(String preFix, boolean daemo) {
        prefix = preFix;
        daemon = daemo;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Numbering starts at 1, giving names such as prefix-1, prefix-2.
        int c = counter.incrementAndGet();
        String name = prefix + "-" + c;
        Thread thread = new Thread(r, name);
        // With the flag set, daemon status and priority are inherited from the creating thread;
        // otherwise the thread is forced non-daemon at normal priority.
        if (daemon) {
            // currently daemon status will not be changed
        } else {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            int priority = Thread.NORM_PRIORITY;
            if (thread.getPriority() != priority) {
                thread.setPriority(priority);
            }
        }
        return thread;
    }
}
