/*
 * Accumulates elapsed time from elapsedRealtime, with startedAt at -1 meaning not running. pause
 * folds the running span into accumulated and restarts from now, so the total keeps growing.
 * takeElapsed returns the total and restarts from zero, while stop returns the total and halts.
 */
package com.bytedance.read.report;

import android.os.SystemClock;

public class ElapsedTimer {

    private long startedAt = -1;
    private long accumulated;

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (startedAt < 0) {
            return;
        }
        accumulated += SystemClock.elapsedRealtime() - startedAt;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void reset() {
        startedAt = SystemClock.elapsedRealtime();
        accumulated = 0;
    }

    public long takeElapsed() {
        long result;
        if (startedAt < 0) {
            result = 0;
        } else {
            result = accumulated + (SystemClock.elapsedRealtime() - startedAt);
        }
        // reset also sets startedAt, so after takeElapsed the timer is running even if it had been
        // stopped before.
        reset();
        return result;
    }

    public long stop() {
        if (startedAt < 0) {
            return 0;
        }
        long result = accumulated + (SystemClock.elapsedRealtime() - startedAt);
        // accumulated is left as is, so a later start adds to the earlier total.
        startedAt = -1;
        return result;
    }
}
