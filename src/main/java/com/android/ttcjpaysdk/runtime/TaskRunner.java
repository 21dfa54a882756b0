package com.android.ttcjpaysdk.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskRunner implements Runnable {
    private final boolean useFixedPool;

    public TaskRunner() {
        this(false);
    }

    public TaskRunner(boolean useFixedPool) {
        this.useFixedPool = useFixedPool;
    }

    /**
     * Both pools are shared by all instances. The cached pool grows as needed; the fixed pool runs
     * at most 5 tasks at once and queues the rest.
     */
    static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("TTCJThreadIncubator-cached", true));
    static final ExecutorService fixedExecutor = Executors.newFixedThreadPool(5, new NamedThreadFactory("TTCJThreadIncubator-fixed", true));

    protected static final AtomicInteger threadCount = new AtomicInteger();

    private Runnable task;

    @Override
    public void run() {
        // Without a task, running does nothing.
        if (task != null) {
            task.run();
        }
    }

    public void execute() {
        if (useFixedPool) {
            fixedExecutor.submit(this);
        } else {
            cachedExecutor.submit(this);
        }
    }
}
