/*
 * Checks that logging in merges this device's reading history into the account's and that logging
 * out brings back the device's own, using a local ReaderServer whose address is put into the
 * dragon.server property before any test runs. Database work goes through off, which blocks on a
 * fresh single-thread executor so that it runs away from the main thread. waitFor idles the main
 * looper between 20 ms sleeps for up to 300 rounds, then asserts the condition once more. history
 * maps the records to their book names, which the seeded records use as short labels.
 */
package com.bytedance.read.pages.mine.login;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bytedance.read.R;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.pages.bookshelf.BookshelfManager;
import com.bytedance.read.pages.mine.LoginActivity;
import com.bytedance.read.pages.record.RecordRepository;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.server.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login merges the device's history into the account's and the account's shelf comes down; logout goes back. */
@RunWith(RobolectricTestRunner.class)
public class UserDataSyncJobsTest {

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server pick a free port, and start returns that port for the address.
        System.setProperty("dragon.server", "http://127.0.0.1:" + ReaderServer.start(0));
    }

    private static <T> T off(Callable<T> job) throws Exception {
        // Blocks until the job has run on its own thread; any exception the job throws comes back
        // wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 20 ms, about 6 s, and each round runs the queued main-thread work
        // first.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static List<String> history() throws Exception {
        return off(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                List<String> ids = new ArrayList<>();
                for (ReadRecord record : RecordRepository.getInstance().getRecords()) {
                    ids.add(record.getBookName());
                }
                return ids;
            }
        });
    }

    private static void logout() throws Exception {
        AccountManager.getInstance().logout().subscribe();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AccountManager.getInstance().isLoggedIn();
            }
        });
        // After logout the progress and record stores are reloaded so that they read the device
        // user's tables again.
        BookProgressManager.getInstance().reload();
        RecordRepository.getInstance().reloadDao();
    }

    @Test
    public void loginMergesHistoryAndShelfLogoutGoesBack() throws Exception {
        // Logging out first makes the device user "0" the current one for the seeding below.
        if (AccountManager.getInstance().isLoggedIn()) {
            logout();
        }
        // The account read 1000003 and 1000002 earlier on another phone; this device read 1000002 and 1000001.
        off(new Callable<Object>() {
            @Override
            public Object call() {
                // Both the account's table and the device's "0" table are emptied, so only the
                // four seeded records count.
                DBManager.getFileDaoOf("13800002222").deleteAll();
                DBManager.getFileDaoOf("0").deleteAll();
                // The fifth argument orders the records: account 1000003 at 3000 and 1000002 at
                // 1000; device 1000002 at 2000 and 1000001 at 1500.
                DBManager.getFileDaoOf("13800002222").insert(
                        new ReadRecord("1000003", "", "c", "", 3000L, 0, 0),
                        new ReadRecord("1000002", "", "b-old", "", 1000L, 0, 0));
                DBManager.getFileDaoOf("0").insert(
                        new ReadRecord("1000002", "", "b", "", 2000L, 0, 0),
                        new ReadRecord("1000001", "", "a", "", 1500L, 0, 0));
                return null;
            }
        });
        // Reloaded so that the repository reads the tables just written.
        RecordRepository.getInstance().reloadDao();
        // A device-only shelf entry, used to show that the device's shelf is not carried over to
        // the account.
        BookshelfManager.getInstance().addBooks("0", "1000004").blockingAwait();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800002222");
        login.findViewById(R.id.login_send_code).performClick();
        ((EditText) login.findViewById(R.id.login_code)).setText("1234");
        login.findViewById(R.id.login_button).performClick();
        // Four records over three distinct books; a count of three is the sign that the merge has
        // finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return history().size() == 3;
            }
        });
        assertEquals("13800002222", AccountManager.getInstance().getUserId());
        // Newest first; where both read 1000002, the device's record ("b") is kept over the account's.
        assertEquals("[c, b, a]", history().toString());
        // After login the shelf comes from the account, so the device-only book 1000004 is not in
        // it.
        assertFalse(BookshelfManager.getInstance().isInShelf("13800002222", "1000004").blockingGet());

        // After logout the device's own history shows again.
        logout();
        assertEquals("[b, a]", history().toString());
    }
}
