/*
 * Exercises BookshelfManager's add, query and delete calls against a local server, blocking on
 * each RxJava result. setUp initialises app globals, the database and a network client whose
 * common params carry a fresh device_id for every test. The test adds books for user "0", checks
 * they come back newest first and are absent for user "77", then deletes one and checks that only
 * that book is gone.
 */
package com.bytedance.read.pages.bookshelf;

import android.app.Application;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.http.NetworkClient;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.pages.bookshelf.model.BookshelfModel;
import com.bytedance.retrofit2.intercept.Interceptor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.server.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shelf kept per user: what the server answers lands in that user's tables only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookshelfManagerTest {

    @BeforeClass
    public static void startServer() {
        // Done once for the class, before setUp builds the network client.
        System.setProperty("dragon.server", "http://127.0.0.1:" + ReaderServer.start(0));
    }

    @Before
    public void setUp() {
        // Runs before every test, as the manager calls below need globals, the database and the
        // network client in place.
        AppGlobals.init(RuntimeEnvironment.getApplication());
        DBManager.init(RuntimeEnvironment.getApplication());
        // Each run is a new device to the server.
        final String device = String.valueOf(System.nanoTime());
        NetworkClient.init(new NetworkClient.Config() {
            @Override
            public Application getApplication() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public int getAid() {
                return 1967;
            }

            @Override
            public List<Interceptor> getInterceptors() {
                return Collections.emptyList();
            }

            @Override
            public HashMap<String, String> getCommonParams() {
                HashMap<String, String> params = new HashMap<>();
                // nanoTime differs from run to run, so the device_id sent with each request
                // differs too.
                params.put("device_id", device);
                return params;
            }
        });
    }

    /**
     * Keeps the models' order, so the assertions compare order as well as content.
     */
    private static List<String> ids(List<BookshelfModel> models) {
        List<String> ids = new ArrayList<>();
        for (BookshelfModel model : models) {
            ids.add(model.getBookId());
        }
        return ids;
    }

    @Test
    public void addAndDeleteKeepEachUsersShelf() {
        BookshelfManager manager = BookshelfManager.getInstance();
        manager.addBooks("0", "1000001").blockingAwait();
        // addToShelf takes an array; added after 1000001, book 1000002 is listed first since the
        // shelf comes back newest first.
        manager.addToShelf("0", new String[]{"1000002"}).blockingAwait();
        assertEquals(Arrays.asList("1000002", "1000001"), ids(manager.fetchBookshelf("0").blockingGet()));
        assertTrue(manager.isInShelf("0", "1000001").blockingGet());
        // The same book is not in user 77's shelf.
        assertFalse(manager.checkInBookshelf("77", "1000001").blockingGet());

        // blockingAwait waits for the delete to finish before any query runs.
        manager.deleteBooks("0", Collections.singletonList("1000001")).blockingAwait();
        assertFalse(manager.queryInBookshelf("0", "1000001").blockingGet());
        // isInShelf, checkInBookshelf, queryInBookshelf and checkInShelf are each checked against
        // the same shelf.
        assertTrue(manager.checkInShelf("0", "1000002").blockingGet());
        assertEquals(Collections.singletonList("1000002"), ids(manager.fetchBookshelf("0").blockingGet()));
    }
}
