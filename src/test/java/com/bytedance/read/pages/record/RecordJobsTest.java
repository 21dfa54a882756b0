/*
 * Checks the reading-history screen for whichever user AccountManager reports as current. The test
 * seeds that user's tables on a separate thread, opens RecordActivity, and polls with waitFor
 * until the adapter reports both rows. It reads bound rows through row, which lays the list out at
 * 1080 by 1920 so that findViewHolderForAdapterPosition has holders to return. It then clicks rows
 * to see which screen each one opens, and clears the history through a confirm dialog.
 */
package com.bytedance.read.pages.record;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.local.db.DBManager;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.local.db.entity.ReadRecord;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading history screen of the current user. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 20 ms each, running queued main-thread work before every sleep.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Holders exist only for laid-out positions; a 1920 px height fits both seeded rows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstOpensBooksAndClears() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String user = AccountManager.getInstance().getUserId();
        // Reloaded so that the repository and the progress manager use the current user's tables
        // before seeding.
        RecordRepository.getInstance().reloadDao();
        BookProgressManager.getInstance().reload();
        Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
            @Override
            public Object call() {
                // Clearing first keeps records left by other tests out of the expected count of
                // two.
                RecordRepository.getInstance().clearRecords();
                DBManager.getFileDaoOf(user).insert(
                        new ReadRecord("1000001", "", "Novel", "", 1000L, 0, 0),
                        new ReadRecord("1000101", "", "Audio", "", 2000L, 1, 1));
                // Progress for 1000001 names chapter 第5章, which row 1 shows as its progress text.
                DBManager.getHistoryDaoOf(user).insert(new ReadProgress("1000001", "c5", 4, "第5章", 0, 1, 1000L, 0.3f));
                return null;
            }
        }).get();
        Activity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_record_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("Audio", text(row(list, 0), R.id.tv_book_name));
        assertEquals("第5章", text(row(list, 1), R.id.tv_book_progress));

        // A row opens the reader, or the player for an audio book.
        row(list, 1).findViewById(R.id.text_area).performClick();
        assertEquals("1000001", shadowOf(app).getNextStartedActivity().getStringExtra("bookId"));
        row(list, 0).findViewById(R.id.text_area).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertTrue(player.getComponent().getClassName().endsWith("AudioActivity"));

        // Clear asks first, then the empty state shows.
        activity.findViewById(R.id.tv_common_right_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_dialog_positive).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once cleared, the list is hidden and the empty-state text shows in its place.
                return list.getVisibility() == View.GONE;
            }
        });
        assertEquals(app.getString(R.string.empty_record), text(activity.getWindow().getDecorView(), R.id.text));
    }
}
