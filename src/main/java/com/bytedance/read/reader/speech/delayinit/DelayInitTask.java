/*
 * Base deferred task: run executes each runnable in a class-wide static list, and getName supplies
 * the label used in timing metrics.
 */
package com.bytedance.read.reader.speech.delayinit;

import java.util.ArrayList;

public abstract class DelayInitTask implements Runnable {

    private static ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();

    @Override
    public void run() {
        for (Runnable r : pendingRunnables) {
            r.run();
        }
    }

    public String getName() {
        return "MainHelperOnCreate";
    }

}
