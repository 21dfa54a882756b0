/*
 * Drives the book detail page under Robolectric against a local server started through
 * BrowseTestSupport, opening BookDetailActivity with a bookId extra and polling with await until
 * views loaded in the background fill in. The helpers are shared by all three tests: open builds
 * and sets up the activity, text reads a TextView by id, and started pops the next intent the
 * application recorded as launched. Each click that starts a page is followed by a started() call,
 * so the recorded intents are consumed in order. The download test relies on PrivilegeManager
 * being a singleton whose state carries from its first page to its second.
 */
package com.bytedance.read.pages.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.pages.BrowseTestSupport;
import com.bytedance.read.pages.catalog.CatalogActivity;
import com.bytedance.read.pages.main.MainFragmentActivity;
import com.bytedance.read.user.PrivilegeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.bytedance.read.pages.BrowseTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookDetailTest {

    @Before
    public void setUp() {
        // Each test needs the server running before the activity begins loading its book.
        BrowseTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BrowseTestSupport.startServer();
    }

    /**
     * setup() runs create, start and resume, so the page has begun its loads by the time this
     * returns; the page reads the id from the extra named bookId.
     */
    private static Activity open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.application, BookDetailActivity.class).putExtra("bookId", bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next launch, or
     * null when none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
    }

    // Job 3: the book's info, its recommendations, the shelf button, reading, catalog and next chapter.
    @Test
    public void bookDetailShowsTheBookAndOpensItsPages() throws Exception {
        final Activity activity = open("1000001");
        // The name appears only once the load has finished, so the test polls for it before
        // reading the other fields.
        await(() -> "星河彼岸".equals(text(activity, R.id.tv_book_name)));
        assertEquals("林远舟", text(activity, R.id.tv_author_name));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_tags_layout)).getChildCount());
        assertEquals("完结", text(activity, R.id.tv_word_count_description));
        assertEquals("182", text(activity, R.id.tv_reader_count));
        assertEquals("万人", text(activity, R.id.tv_reader_unit));
        assertTrue(text(activity, R.id.tv_book_introduction).startsWith("简介：一艘失联百年的殖民舰"));
        assertEquals("第一章 失联的信号", text(activity, R.id.tv_first_chapter_title));
        assertTrue(text(activity, R.id.tv_first_chapter_content).startsWith("\u3000\u3000深夜的观测站里"));
        assertEquals("已完结 共3章", text(activity, R.id.catalog_introduction));
        // The transition layout, which carries the retry message in the next test, is gone once
        // the book has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_transition_layout).getVisibility());
        final ViewGroup recommended = activity.findViewById(R.id.fl_recommend_books);
        // Recommendations may arrive after the book info, so the test waits again before checking
        // that their section is visible.
        await(() -> recommended.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recommend_books_layout).getVisibility());

        // Add to shelf, then the same button opens the shelf tab.
        assertEquals("加入书架", text(activity, R.id.tv_to_bookshelf));
        activity.findViewById(R.id.tv_to_bookshelf).performClick();
        // The label turns to 查看书架 only after the add completes, and the test waits for it so that
        // the second click takes the open-shelf path.
        await(() -> "查看书架".equals(text(activity, R.id.tv_to_bookshelf)));
        activity.findViewById(R.id.tv_to_bookshelf).performClick();
        Intent shelf = started();
        assertEquals(MainFragmentActivity.class.getName(), shelf.getComponent().getClassName());
        // The default of -1 makes a missing key_default_tab extra fail the check against 3.
        assertEquals(3, shelf.getIntExtra("key_default_tab", -1));

        activity.findViewById(R.id.tv_to_reader).performClick();
        Intent reader = started();
        assertEquals("1000001", reader.getStringExtra("bookId"));
        // Reading from the detail page passes an empty chapterId, not a missing one.
        assertEquals("", reader.getStringExtra("chapterId"));

        activity.findViewById(R.id.cl_catalog_layout).performClick();
        Intent catalog = started();
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        // The catalog takes the id under book_id, unlike the bookId key used by the reader and by
        // this page.
        assertEquals("1000001", catalog.getStringExtra("book_id"));

        // Next chapter first shows the rest of the first chapter, then opens the second one.
        Intent next = null;
        // Up to five clicks: the early ones show the rest of the first chapter in place and start
        // nothing, so started() returns null until a click launches the reader at the second
        // chapter.
        for (int i = 0; i < 5 && next == null; i++) {
            activity.findViewById(R.id.ll_next_chapter_layout).performClick();
            await(() -> true);
            next = started();
        }
        assertNotNull(next);
        assertEquals("100000102", next.getStringExtra("chapterId"));
    }

    @Test
    public void unknownBookShowsTheRetryScreen() throws Exception {
        // The server has no book 424242, so the page ends in its error state.
        final Activity activity = open("424242");
        final View transition = activity.findViewById(R.id.fl_transition_layout);
        await(() -> transition.getVisibility() == View.VISIBLE && activity.findViewById(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals("网络异常，点击重试", text(activity, R.id.text));
        // On failure no book data reaches the name view.
        assertEquals("", text(activity, R.id.tv_book_name));
        // A link without a book id opens the page too.
        Robolectric.buildActivity(BookDetailActivity.class, new Intent(RuntimeEnvironment.application, BookDetailActivity.class)).setup();
    }

    /**
     * The book id travels as an intent category, and the checks below show that the page ignores
     * progress sent under another book's category.
     */
    private static void progress(String bookId, float percent) throws Exception {
        AppGlobals.sendLocalBroadcast(new Intent("action_chapter_download_progress").addCategory(bookId)
                .putExtra("key_download_percent", percent));
        await(() -> true);
    }

    // The download button shows with the offline-reading privilege or the VIP switch; its progress
    // shows only while the privilege holds.
    @Test
    public void downloadFollowsTheOfflineReadingPrivilege() throws Exception {
        final Activity plain = open("1000002");
        await(() -> "青云剑歌".equals(text(plain, R.id.tv_book_name)));
        PrivilegeManager privileges = PrivilegeManager.getInstance();
        // The privilege starts out absent; the grant further down stays on the singleton for the
        // rest of this test.
        assertFalse(privileges.hasOfflineReadingPrivilege());
        TextView download = plain.findViewById(R.id.tv_download);
        // Without the privilege the button's visibility follows isVipEnabled, so the expected
        // value is computed rather than fixed.
        assertEquals(privileges.isVipEnabled() ? View.VISIBLE : View.GONE, download.getVisibility());
        progress("1000002", 0.5f);
        // Without the privilege, progress is not shown: the label stays 下载 even at 0.5.
        assertEquals("下载", download.getText().toString());

        // The arguments are passed as they stand; the await below confirms that the grant counts
        // as offline reading.
        privileges.addPrivilege(6703327578779816712L, 3600, 1);
        await(() -> PrivilegeManager.getInstance().hasOfflineReadingPrivilege());
        // This page is opened after the grant, so it loads with the privilege already in place.
        final Activity privileged = open("1000002");
        await(() -> "青云剑歌".equals(text(privileged, R.id.tv_book_name)));
        final TextView button = privileged.findViewById(R.id.tv_download);
        assertEquals(View.VISIBLE, button.getVisibility());
        progress("1000002", 0.5f);
        // 0.5f is shown as 50 percent: 0.5 × 100 = 50.
        assertEquals("下载中 50%", button.getText().toString());
        // Another book's progress is not this page's.
        progress("1000003", 1f);
        assertEquals("下载中 50%", button.getText().toString());
        progress("1000002", 1f);
        // At 1f the label turns to 已下载 and the button is disabled.
        assertEquals("已下载", button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
