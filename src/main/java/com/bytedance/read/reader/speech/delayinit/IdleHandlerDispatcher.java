/*
 * Lets several idle handlers share one registration on the calling thread's message queue, running
 * only the first handler on each idle pass. A handler that returns false is dropped, and the
 * dispatcher unregisters itself once none remain. Calls use Looper.myQueue, so they must run on a
 * thread that has a Looper.
 */
package com.bytedance.read.reader.speech.delayinit;

import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class IdleHandlerDispatcher implements MessageQueue.IdleHandler {
    private static IdleHandlerDispatcher instance;
    private final ArrayList<MessageQueue.IdleHandler> handlers = new ArrayList<>();

    private IdleHandlerDispatcher() {
    }

    public static IdleHandlerDispatcher getInstance() {
        if (instance == null) {
            synchronized (IdleHandlerDispatcher.class) {
                if (instance == null) {
                    instance = new IdleHandlerDispatcher();
                }
            }
        }
        return instance;
    }

    public void addHandler(MessageQueue.IdleHandler handler) {
        if (handler == null) {
            throw new NullPointerException("Can't add a null IdleHandler");
        }
        handlers.add(handler);
        if (!handlers.isEmpty()) {
            // Removing before adding keeps the dispatcher registered on the queue only once.
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }
    }

    public void removeHandler(@NonNull MessageQueue.IdleHandler handler) {
        handlers.remove(handler);
        if (handlers.isEmpty()) {
            Looper.myQueue().removeIdleHandler(this);
        }
    }

    @Override
    public boolean queueIdle() {
        if (handlers.isEmpty()) {
            return false;
        }
        // Handlers run strictly in the order added, and the first keeps every idle pass until it
        // returns false. With A and B queued, B starts only after A is dropped.
        MessageQueue.IdleHandler handler = handlers.get(0);
        boolean keepDispatcher = handler.queueIdle();
        if (!keepDispatcher) {
            handlers.remove(handler);
        }
        return !handlers.isEmpty();
    }
}
