/*
 * Exercises the listening player and SpeechDataManager under Robolectric against a local server
 * that SpeechTestSupport starts. The tests cover a bare player's state flags over a local file,
 * the end-of-chapter timer, and saved chapter positions. setUp starts or reuses the server, stops
 * any book left playing, clears the timer and opens a screen with the floating player attached.
 * tearDown unpauses frames. Time moves only through SpeechTestSupport.idle and await, which
 * advance the app clock, run the main looper and hand started-service intents to SpeechService, so
 * playback goes on only while a test waits.
 */
package com.bytedance.read.reader.speech;

import android.app.Activity;

import com.bytedance.read.pages.mine.AboutTomatoActivity;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;
import com.bytedance.read.reader.speech.audiopage.AudioPageLoader;
import com.bytedance.read.reader.speech.core.SpeechController;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.reader.speech.core.SpeechPlayer;
import com.bytedance.read.reader.speech.core.SpeechPlayerFactory;
import com.bytedance.read.reader.speech.core.progress.AudioProgressManager;
import com.bytedance.read.user.PrivilegeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.bytedance.read.reader.speech.SpeechTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SpeechRulesTest {
    /**
     * Book id passed to the page loader and to every per-book query on the manager below.
     */
    private static final String AUDIO_BOOK = "1000101";
    /**
     * The singleton outlives each test, so setUp calls exit on it to drop any book an earlier test
     * left playing.
     */
    private final SpeechDataManager manager = SpeechDataManager.getInstance();
    private Activity screen;

    @After
    public void tearDown() {
        // Unpauses the Choreographer frames that startServer paused, so tests in other classes get
        // frames as usual.
        SpeechTestSupport.finish();
    }

    @Before
    public void setUp() throws Exception {
        SpeechTestSupport.startServer();
        manager.exit();
        // Starts from timer mode 0, the value the end-of-chapter test expects to see again once
        // its -1 timer has fired.
        SpeechController.getInstance().selectTimer(0);
        // Playback runs with an activity shown and the floating player attached, as on the app's
        // main screen.
        screen = SpeechTestSupport.openScreen(AboutTomatoActivity.class);
        // Handles the screen's start-up work and any queued service intents before a test acts.
        SpeechTestSupport.idle();
    }

    private AudioPageInfo loadBook() {
        // blockingGet waits on the test thread for the loader's result, so each test starts from a
        // fully loaded page info.
        return new AudioPageLoader().loadPageInfo(AUDIO_BOOK).blockingGet();
    }

    @Test
    public void playerStatesMapToPlayingPausedAndEnded() throws Exception {
        // A local file lets the player run without the server, and its 32000-byte length fixes the
        // duration asserted below.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[32000]);
        }
        SpeechData data = new SpeechData();
        data.mainUrl = file.getPath();
        // Both URLs name the same file, so a fallback to backupUrl plays the same data.
        data.backupUrl = file.getPath();
        // The callback writes these and the await lambdas read them; the one-element array lets
        // the anonymous class set a flag the test can see.
        final List<int[]> ticks = new ArrayList<>();
        final boolean[] ended = {false};
        SpeechPlayer player = SpeechPlayerFactory.createPlayer(RuntimeEnvironment.getApplication(), 0);
        player.setCallback(new SpeechPlayer.PlayerCallback() {
            public void onLoadState(int state) { }
            public void onPlaybackState(int state) { }
            public void onPrepared() { }
            public void onProgressTick(int progress) { }
            public void onBufferProgress(int progress, int total) {
                ticks.add(new int[]{progress, total});
            }
            public void onError(int code) { }
            public void onCompletion() {
                ended[0] = true;
            }
        });
        // A fresh player reports neither playing nor buffering before prepare.
        assertFalse(player.isPlaying() || player.isBuffering());
        player.prepare(data, 0);
        // prepare alone brings the player to playing; the wait also needs one buffer tick, so the
        // last tick holds a real position and total.
        await(() -> player.isPlaying() && !ticks.isEmpty());
        // Position first, then duration (2 s of audio at 16000 bytes a second).
        int[] tick = ticks.get(ticks.size() - 1);
        // The total is in milliseconds: 32000 bytes at 16000 bytes a second is 2 s, which is 2000.
        assertEquals(2000, tick[1]);
        assertTrue(tick[0] > 0 && tick[0] <= tick[1]);

        // After pause, both playing and buffering are false and isPaused is true.
        player.pause();
        SpeechTestSupport.idle();
        assertFalse(player.isPlaying() || player.isBuffering());
        assertTrue(player.isPaused());

        player.play();
        // play resumes from the paused point and runs to completion, after which the flags show
        // neither playing nor paused.
        await(() -> ended[0]);
        assertFalse(player.isPlaying() || player.isBuffering());
        assertFalse(player.isPaused());
    }

    @Test
    public void endOfChapterTimerPausesTheNextChapterOnceLoaded() throws Exception {
        // grantListening returns only once PrivilegeManager reports the listening privilege as
        // held.
        SpeechTestSupport.grantListening();
        AudioPageInfo info = loadBook();
        // Starts at the first chapter, so the timer's effect shows as the index moving from 0 to
        // 1.
        info.targetIndex = 0;
        manager.setBookInfo(info, true);
        // A duration above 0 means the chapter has loaded, so the seek below has a range to work
        // in.
        await(() -> manager.isPlayingBook(AUDIO_BOOK) && manager.getDuration() > 0);
        SpeechController.getInstance().selectTimer(-1);
        assertEquals(-1, SpeechController.getInstance().getTimerMode());
        // Seeks to 100 ms before the end, so the chapter finishes within a few idle steps.
        manager.seekTo(manager.getDuration() - 100);
        await(() -> manager.getChapterIndex(AUDIO_BOOK) == 1 && manager.isPausedBook(AUDIO_BOOK));
        // The timer fires once: its mode goes back to 0, and audio focus is no longer enabled.
        assertEquals(0, SpeechController.getInstance().getTimerMode());
        assertFalse(SpeechController.getInstance().isAudioFocusEnabled());
    }

    @Test
    public void positionIsSavedAndPlayResumesThere() throws Exception {
        SpeechTestSupport.grantListening();
        AudioPageInfo info = loadBook();
        info.targetIndex = 0;
        manager.setBookInfo(info, true);
        await(() -> manager.isPlayingBook(AUDIO_BOOK) && manager.getDuration() > 0);
        // Chapter id read while chapter 0 plays; it is the key for the saved position.
        String chapterId = manager.getCurrentCatalog().getChapterId();
        // Half the chapter length; for example, 60000 ms gives 30000.
        int half = manager.getDuration() / 2;
        manager.seekTo(half);
        // Waits until the position stored for this book and chapter reaches the seek point.
        await(() -> AudioProgressManager.getPosition(AUDIO_BOOK, chapterId) >= half);
        // The stored value can be above half, since playback goes on between idle steps.
        int saved = AudioProgressManager.getPosition(AUDIO_BOOK, chapterId);
        // exit stops the book, but the stored position must survive it.
        manager.exit();
        SpeechTestSupport.idle();
        assertFalse(manager.isPlayingBook(AUDIO_BOOK));

        // Played again, the chapter goes on from the saved position.
        manager.setBookInfo(loadBook(), true);
        // The page info is loaded again without setting targetIndex, yet the checks below expect
        // the saved chapter and at least the saved position.
        await(() -> manager.isPlayingBook(AUDIO_BOOK) && manager.getDuration() > 0);
        assertEquals(chapterId, manager.getCurrentCatalog().getChapterId());
        // Uses >= because playback can move past the saved point before this check.
        assertTrue(manager.getProgress() >= saved);
    }

}
