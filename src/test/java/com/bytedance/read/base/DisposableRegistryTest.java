/*
 * Drives DisposableRegistry's pruning with a TestScheduler in place of real time. The @Before hook
 * routes the computation scheduler to the test clock, and the @After hook resets the RxJava
 * plugins so other tests get real schedulers again. The test registers a disposed entry and a live
 * one, then steps the clock across the first 5-second tick.
 */
package com.bytedance.read.base;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The registry's own interval chain prunes disposed entries on each 5-second tick. */
public class DisposableRegistryTest {

    /**
     * A fresh clock for each test instance; time moves only when advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // Observable.interval runs on the computation scheduler; the registry's first use starts it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void disposedEntriesLeaveOnTheTickAndLiveOnesStay() {
        Disposable done = Disposables.disposed();
        Disposable live = Disposables.empty();
        DisposableRegistry.put("done", done);
        DisposableRegistry.put("live", live);

        // At 4 seconds no tick has fired yet, so the disposed entry is still there.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertSame(done, DisposableRegistry.get("done"));

        // The fifth second fires the first tick. It drops the disposed entry and keeps the live
        // one.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertNull(DisposableRegistry.get("done"));
        assertSame(live, DisposableRegistry.get("live"));
    }
}
