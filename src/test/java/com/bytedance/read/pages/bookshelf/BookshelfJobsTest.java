/*
 * Drives the bookshelf tab of the main screen end to end under Robolectric against a local server.
 * It seeds user "0"'s shelf and read progress, then opens the shelf and checks row order and
 * progress labels. It then checks that a tap starts the reader, that a long press and the bottom
 * bar's delete with its confirm dialog remove a book, and that the trailing add item starts the
 * store. waitFor pumps the main looper while background work finishes, and row forces a layout so
 * view holders exist before they are read. Each step builds on the state the step before it left.
 */
package com.bytedance.read.pages.bookshelf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.pages.main.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import standin.server.ReaderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf tab as a new user sees it, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfJobsTest {

    @BeforeClass
    public static void startServer() {
        // Set once for the class, before any activity is built, from the port that
        // ReaderServer.start returns.
        System.setProperty("dragon.server", "http://127.0.0.1:" + ReaderServer.start(0));
    }

    /** Runs the main looper until the condition holds, letting background work go on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 300 times with a 20 ms sleep, about 6 seconds; the sleep lets worker
        // threads progress while idle() runs the main-thread callbacks they posted.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After a last idle the condition is asserted, so a timeout fails here rather than at a
        // later, less clear assertion.
        assertTrue(condition.call());
    }

    /** The row at an adapter position, after laying the list out again. */
    private static View row(RecyclerView list, int adapterPosition) {
        // RecyclerView binds holders only during layout; measuring and laying out at a fixed
        // 1080x1920 makes the holder for the position exist before
        // findViewHolderForAdapterPosition is asked for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private static String label(RecyclerView list, int adapterPosition) {
        // The test expects either a percentage or the finished status string in this view.
        return ((TextView) row(list, adapterPosition).findViewById(R.id.tv_book_progress)).getText().toString();
    }

    @Test
    public void shelfShowsAddedBooksOpensThemAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Added as the detail screen does; the reader left 45% in one of them.
        BookshelfManager.getInstance().addBooks("0", "1000001", "1000002").blockingAwait();
        // The DAO insert runs on its own thread and get() blocks until it is done, so the record
        // exists before the activity loads the shelf.
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Progress 0.45f is what the first row later shows as 45%.
                DBManager.getHistoryDaoOf("0").insert(new ReadProgress("1000002", "c", 3, "第3章", 0, 1,
                        System.currentTimeMillis(), 0.45f));
            }
        }).get();
        final Activity main = Robolectric.buildActivity(MainFragmentActivity.class,
                MainFragmentActivity.newIntent(app, "bookshelf")).setup().get();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        final BookshelfAdapter adapter = (BookshelfAdapter) list.getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three data items: the two shelved books plus the trailing add item, which is why
                // deleting one leaves 2 and position headers + 1 then holds the add item.
                return list.getAdapter() != null && adapter.getDataCount() == 3;
            }
        });
        // Header rows come before the data, so adapter position equals headers plus the data
        // index; with one header, data item 0 sits at position 1.
        int headers = adapter.getItemCount() - adapter.getDataCount();
        // Newest first: 1000002 with its progress, then 1000001, finished.
        assertEquals("1000002", adapter.getItem(0).model.getBookId());
        assertEquals("45%", label(list, headers));
        assertEquals(app.getString(R.string.book_status_finish), label(list, headers + 1));

        // A tap opens the reader.
        row(list, headers).performClick();
        // getNextStartedActivity takes the oldest recorded start off the application shadow, so
        // each check consumes its own intent.
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals("1000002", reader.getStringExtra("bookId"));

        // Long press, then delete the selected book after the confirm dialog.
        row(list, headers + 1).performLongClick();
        ViewGroup bottomBar = main.findViewById(R.id.main_bottom_bar_container);
        // After the long press the bottom bar holds exactly one child, the delete action, which is
        // tapped next.
        assertEquals(1, bottomBar.getChildCount());
        bottomBar.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The positive button starts the delete in the background; the wait below runs until the
        // adapter holds two items.
        confirm.findViewById(R.id.confirm_dialog_positive).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getDataCount() == 2;
            }
        });
        assertEquals("1000002", adapter.getItem(0).model.getBookId());
        // The remaining book must still be in the shelf store, not only in the list.
        assertTrue(BookshelfManager.getInstance().isInShelf("0", "1000002").blockingGet());

        // The trailing add item opens the store.
        main.findViewById(R.id.complete).performClick();
        // Taps the complete view before the add item; after the delete, position headers + 1 is
        // the add item, and its image_layout starts the store with tabName bookmall.
        row(list, headers + 1).findViewById(R.id.image_layout).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("bookmall", store.getStringExtra("tabName"));
    }
}
