package com.bytedance.read.reader;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.local.db.entity.ReadProgress;
import com.bytedance.read.pay.VipPayDialog;
import com.bytedance.read.progress.BookProgressManager;
import com.bytedance.read.reader.model.InterceptPageData;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.pay.DownloadProgressManager;
import com.bytedance.read.reader.pay.PaidReadHelper;

import io.reactivex.functions.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.bytedance.read.reader.ReaderTestSupport.await;
import static com.bytedance.read.reader.ReaderTestSupport.currentPage;
import static com.bytedance.read.reader.ReaderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader's jobs, run through ReaderActivity as the app starts it.
 */
@RunWith(ReaderTestSupport.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ReaderJobsTest {

    private static ReaderActivity open(String bookId, String chapterId) throws Exception {
        Intent intent = new Intent().putExtra("bookId", bookId);
        if (chapterId != null) {
            intent.putExtra("chapterId", chapterId);
        }
        final ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(currentPage(activity)).isEmpty();
            }
        });
        return activity;
    }

    private static void turnUntil(final ReaderActivity activity, final String chapterId) throws Exception {
        for (int i = 0; i < 200 && !chapterId.equals(currentPage(activity).getChapterId()); i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    SinglePageData page = currentPage(activity);
                    return page != null && (page instanceof InterceptPageData || !page.getLineList().isEmpty());
                }
            });
        }
        assertEquals(chapterId, currentPage(activity).getChapterId());
    }

    @Test
    public void opensEncryptedBookTurnsAcrossChaptersAndResumes() throws Exception {
        ReaderActivity activity = open("1000001", null);
        assertTrue(text(currentPage(activity)).contains("第一章"));
        turnUntil(activity, "100000102");
        assertTrue(text(currentPage(activity)).contains("第二章"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ReadProgress progress = BookProgressManager.getInstance().getProgress("1000001");
                return progress != null && "100000102".equals(progress.getChapterId());
            }
        });
        activity.finish();

        ReaderActivity resumed = open("1000001", "");
        assertEquals("100000102", currentPage(resumed).getChapterId());
    }

    @Test
    public void menuChangesThemeAndTextSizeAndJumpsChapters() throws Exception {
        final ReaderActivity activity = open("1000003", "100000301");
        activity.findViewById(R.id.reader_page_container).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ReaderMenuDialog && menu.isShowing());

        menu.findViewById(R.id.theme_black).performClick();
        assertEquals(5, ReaderConfig.getInstance().getTheme());
        menu.findViewById(R.id.day_mode).performClick();
        assertEquals(1, ReaderConfig.getInstance().getTheme());

        float size = ReaderConfig.getInstance().getParaSize();
        menu.findViewById(R.id.text_size_plus).performClick();
        assertTrue(ReaderConfig.getInstance().getParaSize() > size);

        menu.findViewById(R.id.next_one).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SinglePageData page = currentPage(activity);
                return page != null && "100000302".equals(page.getChapterId()) && !text(page).isEmpty();
            }
        });

        menu.findViewById(R.id.catalog).performClick();
        assertTrue(((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.reader_drawer_layout))
                .isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void lastPageLeadsToTheBookEnd() throws Exception {
        final ReaderActivity activity = open("1000003", "100000303");
        for (int i = 0; i < 100 && !(currentPage(activity) instanceof InterceptPageData); i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            ReaderTestSupport.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return currentPage(activity) != null;
                }
            });
        }
        assertEquals(4, ((InterceptPageData) currentPage(activity)).currentPageStatus);
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ReadProgress progress = BookProgressManager.getInstance().getProgress("1000003");
                return progress != null && progress.getProgressRate() >= 1f;
            }
        });
    }

    @Test
    public void downloadWaitsForPaymentWithoutTheOfflinePrivilege() throws Exception {
        ReaderActivity activity = open("1000004", null);
        final boolean[] ran = {false};
        new PaidReadHelper().runAfterPayment(activity, new Action() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, "1000004", "active", "reader");
        ReaderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The unpaid user gets the pay dialog: nothing runs and nothing downloads.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipPayDialog);
        assertFalse(ran[0]);
        DownloadProgressManager.getInstance().observeProgress("1000004").test().assertNoValues();
    }
}
