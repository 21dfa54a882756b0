/*
 * Runs queued DelayInitTasks one per idle pass of the looper, so deferred startup work doesn't
 * block message handling. start registers the idle handler with IdleHandlerDispatcher. Each time
 * the handler is called it takes one task, times it, reports slow ones to the monitor, and asks to
 * stay registered while tasks remain. addTask and clearTasks return this for chaining and only
 * change the queue.
 */
package com.bytedance.read.reader.speech.delayinit;

import android.os.MessageQueue;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.MonitorUtils;
import com.bytedance.common.utility.DebugLog;
import com.bytedance.read.base.util.Logger;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayInitStarter {
    private final Queue<DelayInitTask> taskQueue = new LinkedList<>();
    private boolean stopped = false;
    /**
     * Returning false makes the dispatcher drop this handler; returning true keeps it for the next
     * idle pass.
     */
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            if (stopped) {
                return false;
            }
            if (!taskQueue.isEmpty()) {
                DelayInitTask task = taskQueue.poll();
                if (task != null) {
                    long now = System.currentTimeMillis();
                    task.run();
                    long diff = System.currentTimeMillis() - now;
                    // Only runs lasting 31 to 4999 ms are reported, with the time rounded down to
                    // a multiple of 10; for example, 47 ms becomes 40.
                    if (diff > 30 && diff < 5 * 1000) {
                        final String taskName = task.getName();
                        if (!TextUtils.isEmpty(taskName)) {
                            JSONObject metric = new JSONObject();
                            try {
                                metric.put(taskName, diff / 10 * 10);
                                MonitorUtils.monitorDuration("article_main_delay_init_task", metric, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Logger.info("DelayInitStarter", "run task [" + task.getName() + "] , cost " + diff + " ms");
                    } else if (DebugLog.isDebug()) {
                        Logger.verbose("DelayInitStarter", "run task [" + task.getName() + "] , cost " + diff + " ms");
                    }
                }
            }

            return !taskQueue.isEmpty();
        }
    };

    public DelayInitStarter clearTasks() {
        taskQueue.clear();
        return this;
    }

    public DelayInitStarter addTask(DelayInitTask task) {
        taskQueue.offer(task);
        return this;
    }

    public void start() {
        if (stopped) {
            return;
        }
        if (DebugLog.isDebug()) {
            Logger.debug("DelayInitStarter", "addIdleHandler : mIdleHandler");
        }
        // Removing first keeps the handler from being listed twice if start is called again.
        IdleHandlerDispatcher.getInstance().removeHandler(idleHandler);
        IdleHandlerDispatcher.getInstance().addHandler(idleHandler);
    }
}
