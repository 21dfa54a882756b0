/*
 * Exercises DBManager's per-user history DAOs under Robolectric. Each user id gets one DAO
 * instance, rows written for one user don't show up for another, and saving progress for a stored
 * book replaces its row. Every DAO call runs through off, which blocks the test until the call is
 * done, so writes have finished before reads start.
 */
package com.bytedance.read.local.db;

import android.app.Application;

import com.bytedance.read.local.db.entity.ReadProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    @Before
    public void setUp() {
        DBManager.init(RuntimeEnvironment.getApplication());
    }

    // Room refuses queries on the main thread.
    private static <T> T off(Callable<T> job) throws Exception {
        // Each call gets a fresh single-thread executor. get() blocks the test thread and wraps
        // any exception of the job in an ExecutionException, so a failing query fails the test.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static ReadProgress progress(String bookId, String chapterId) {
        // Only the book and chapter ids vary; the other fields are fixed, so rows differ just
        // where a test needs them to.
        return new ReadProgress(bookId, chapterId, 1, "title", 0, 0, System.currentTimeMillis(), 0.5f);
    }

    @Test
    public void eachUserHasItsOwnRows() throws Exception {
        // Asking twice for the same user must return the very same DAO object, not merely an equal
        // one.
        assertSame(DBManager.getHistoryDaoOf("u1"), DBManager.getHistoryDaoOf("u1"));
        off(new Callable<Object>() {
            @Override
            public Object call() {
                DBManager.getHistoryDaoOf("u1").insert(progress("b1", "c1"));
                return null;
            }
        });
        List<ReadProgress> other = off(new Callable<List<ReadProgress>>() {
            @Override
            public List<ReadProgress> call() {
                return DBManager.getHistoryDaoOf("u2").getAll();
            }
        });
        List<ReadProgress> own = off(new Callable<List<ReadProgress>>() {
            @Override
            public List<ReadProgress> call() {
                return DBManager.getHistoryDaoOf("u1").getAll();
            }
        });
        // u2 was never written to, so any row here would mean that users share stored rows.
        assertTrue(other.isEmpty());
        assertEquals(1, own.size());
    }

    @Test
    public void savingProgressAgainReplacesTheBooksRow() throws Exception {
        List<ReadProgress> rows = off(new Callable<List<ReadProgress>>() {
            @Override
            public List<ReadProgress> call() {
                BookProgressDao dao = DBManager.getHistoryDaoOf("u3");
                // Both inserts use book b1. One row holding c2 shows that the second insert
                // replaced the first, rather than adding a row or being ignored.
                dao.insert(progress("b1", "c1"));
                dao.insert(progress("b1", "c2"));
                return dao.getAll();
            }
        });
        assertEquals(1, rows.size());
        assertEquals("c2", rows.get(0).getChapterId());
    }
}
