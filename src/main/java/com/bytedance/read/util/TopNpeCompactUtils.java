/*
 * Replaces the executor held by ExecutorManager with a pool built here. Pool sizes come from
 * ExecutorManager, and idle threads, core ones included, end after 30 seconds. The queue reports
 * failures from take instead of throwing them, and NamedThreadFactory names each thread and resets
 * its daemon flag and priority.
 */
package com.bytedance.read.util;

import android.util.Log;

import com.bytedance.article.common.monitor.exception.ExceptionReporter;
import com.bytedance.common.utility.concurrent.ExecutorManager;
import com.bytedance.common.utility.concurrent.PoolExecutor;
import com.bytedance.read.base.utils.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * npe top1优化工具类
 */
public class TopNpeCompactUtils {


    public static void initThreadPool() {
        PoolExecutor executor = new PoolExecutor(ExecutorManager.CORE_POOL_SIZE, ExecutorManager.MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, new XsLinkedBlockingQueue(),
                new NamedThreadFactory("TTModifiedExecutors"));
        // Lets core threads time out too, so an idle pool can shrink to no threads.
        executor.allowCoreThreadTimeOut(true);
        ExecutorManager.setExecutor(executor);
    }

    private static class XsLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {
        // take 出现异常时上报并返回 null
        @Override
        public E take() {
            try {
                return super.take();
            } catch (Throwable e) {
                Logger.d("XsLinkedBlockingQueue take exception:" + Log.getStackTraceString(e));
                ExceptionReporter.report(e);
            }
            return null;
        }
    }


    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory(String namePrefix) {
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is shared by all factories, so names look like
            // TTModifiedExecutors-1-Thread-1, with the middle number rising per factory and the
            // last per thread.
            this.namePrefix = namePrefix + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 lets the VM choose. Daemon status and priority are then reset to
            // non-daemon and 5 (Thread.NORM_PRIORITY), since a new thread inherits both from its
            // creator.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }
    }
}
