// Stand-in for the common utility ExecutorManager: the shared background pool.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    public static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;
    private static volatile ExecutorService executor = Executors.newCachedThreadPool();

    public static void setExecutor(ExecutorService e) {
        if (e != null) executor = e;
    }
}
