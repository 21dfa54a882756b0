/*
 * Checks the read-history trim end to end. 103 records are written for the current user straight
 * through the per-user DAO, and then the repository trims them. The read-back must hold the 100
 * newest in newest-first order. All database work goes through off(), which runs it on another
 * thread and waits for it.
 */
package com.bytedance.read.pages.record;

import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The history of the current user: newest first, trimmed to 100. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepositoryTest {

    /**
     * Runs the job on a new single-thread executor and blocks on get(). The caller gets the job's
     * result, or its exception wrapped in an ExecutionException.
     */
    private static <T> T off(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    @Test
    public void historyIsNewestFirstAndTrimmedToItsLimit() throws Exception {
        final String user = AccountManager.getInstance().getUserId();
        final RecordRepository repository = RecordRepository.getInstance();
        repository.reloadDao();
        off(new Callable<Object>() {
            @Override
            public Object call() {
                repository.clearRecords();
                // Timestamps of 1000 + i make b102 the newest record and b0 the oldest. At 103
                // records the list is three over the limit, so b0, b1 and b2 are the ones that
                // should go.
                ReadRecord[] records = new ReadRecord[103];
                for (int i = 0; i < records.length; i++) {
                    records[i] = new ReadRecord("b" + i, "", "book " + i, "", 1000L + i, 0, 0);
                }
                DBManager.getFileDaoOf(user).insert(records);
                return null;
            }
        });
        // blockingAwait holds the test until the trim has finished, so the read that follows sees
        // the trimmed table.
        repository.trimExcessRecords().blockingAwait();
        List<ReadRecord> records = off(new Callable<List<ReadRecord>>() {
            @Override
            public List<ReadRecord> call() {
                return repository.getRecords();
            }
        });
        assertEquals(100, records.size());
        assertEquals("b102", records.get(0).getBookId());
        // In a newest-first list of 100 taken from b102 down to b0, index 99 is b(102 - 99) = b3.
        assertEquals("b3", records.get(99).getBookId());
    }
}
