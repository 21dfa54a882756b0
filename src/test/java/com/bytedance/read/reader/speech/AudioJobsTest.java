/*
 * Drives the listening features through SpeechDataManager, the AudioActivity player page, and the
 * floating player that SpeechFloatViewController shows over other screens. Each test starts with
 * SpeechTestSupport.startServer, then exits the shared manager and idles so no playback carries
 * over, and ends with SpeechTestSupport.finish. Steps are taken by clicking views, and each is
 * checked by waiting through SpeechTestSupport.await for the manager's playing, paused or chapter
 * state.
 */
package com.bytedance.read.reader.speech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.reader.speech.floatview.SpeechFloatViewController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static com.bytedance.read.reader.speech.SpeechTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AudioJobsTest {
    private static final String AUDIO_BOOK = "1000101";
    /** A text book that is listened to through its speakers; it has books like it to recommend. */
    private static final String TTS_BOOK = "1000001";
    /**
     * The manager is a shared instance, which is why setUp exits it before each test.
     */
    private final SpeechDataManager manager = SpeechDataManager.getInstance();

    @After
    public void tearDown() {
        SpeechTestSupport.finish();
    }

    @Before
    public void setUp() {
        SpeechTestSupport.startServer();
        // exit() followed by idle() settles, on the main looper, any playback left over from an
        // earlier test.
        manager.exit();
        SpeechTestSupport.idle();
    }

    /** Opens the player page the way the mall does, and waits for the book. */
    private AudioActivity openPage(String bookId, String chapterId, boolean autoPlay) throws Exception {
        // The intent that launch starts is taken from the application shadow, and the page is
        // built from it so it carries launch's extras.
        AudioActivity.launch(RuntimeEnvironment.getApplication(), bookId, chapterId, autoPlay);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudioActivity page = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        // Waits until the manager holds book info for the id, so callers see a filled page.
        await(() -> manager.getBookInfo(bookId) != null);
        return page;
    }

    /**
     * Reads the text of the TextView with this id. A view of another type fails the cast.
     */
    private String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void playerPagePlaysPausesAndChangesChapter() throws Exception {
        // Listening needs the privilege, so it is granted before the page opens.
        SpeechTestSupport.grantListening();
        // An empty chapter id with autoPlay false opens the book without starting playback.
        AudioActivity page = openPage(TTS_BOOK, "", false);
        assertEquals("星河彼岸", text(page, R.id.book_name));
        assertFalse(text(page, R.id.chapter_name).isEmpty());
        await(() -> ((android.support.v7.widget.RecyclerView) page.findViewById(R.id.recommend_list)).getAdapter().getItemCount() > 0);

        page.findViewById(R.id.play_toggle).performClick();
        // Playback counts as started once the manager plays this book and knows a duration. The
        // seek bar must then move past 0.
        await(() -> manager.isPlayingBook(TTS_BOOK) && manager.getDuration() > 0);
        await(() -> ((android.widget.SeekBar) page.findViewById(R.id.seek_bar)).getProgress() > 0);

        page.findViewById(R.id.play_next).performClick();
        // The chapter that played stops first, then the next one loads and plays.
        SpeechTestSupport.idle();
        // After next, chapter index 1 must be playing, and the page's chapter name must match the
        // manager's current catalog entry.
        await(() -> manager.getChapterIndex(TTS_BOOK) == 1 && manager.isPlayingBook(TTS_BOOK) && manager.getDuration() > 0);
        assertEquals(manager.getCurrentCatalog().getName(), text(page, R.id.chapter_name));

        page.findViewById(R.id.play_toggle).performClick();
        await(() -> manager.isPausedBook(TTS_BOOK));
        // A paused book is not active: isActiveBook returns false for it.
        assertFalse(manager.isActiveBook(TTS_BOOK));

        // The chapter picker plays the chosen chapter.
        page.findViewById(R.id.chapter_entrance).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.ListView list = picker.findViewById(R.id.catalog_list_view);
        // populateItems lays out the ListView's rows so child 0, the first chapter, can be
        // clicked. Playback then moves to index 0.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        await(() -> manager.getChapterIndex(TTS_BOOK) == 0 && manager.isPlayingBook(TTS_BOOK));
    }

    @Test
    public void floatingPlayerShowsOnOtherScreensTogglesAndCloses() throws Exception {
        SpeechTestSupport.grantListening();
        // Another screen is opened first so the floating player has something to appear over once
        // playback starts.
        Activity other = SpeechTestSupport.openScreen(com.bytedance.read.pages.mine.AboutTomatoActivity.class);
        SpeechFloatViewController.getInstance().startPlay(AUDIO_BOOK);
        await(() -> manager.isPlayingBook(AUDIO_BOOK));
        await(() -> other.findViewById(R.id.iv_toggle) != null && other.findViewById(R.id.iv_toggle).isShown());

        // The first toggle click pauses the book and the second resumes the same book.
        other.findViewById(R.id.iv_toggle).performClick();
        await(() -> manager.isPausedBook(AUDIO_BOOK));
        other.findViewById(R.id.iv_toggle).performClick();
        await(() -> manager.isPlayingBook(AUDIO_BOOK));

        // Tapping the cover opens AudioActivity for the playing book, passing its id in the
        // book_id extra.
        other.findViewById(R.id.iv_book_cover).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AUDIO_BOOK, opened.getStringExtra("book_id"));

        // Closing stops the player, and the floating view is then either hidden or gone.
        other.findViewById(R.id.iv_close).performClick();
        SpeechTestSupport.idle();
        assertFalse(manager.isPlayerActive());
        assertTrue(other.findViewById(R.id.iv_toggle) == null || !other.findViewById(R.id.iv_toggle).isShown());
    }
}
