package com.bytedance.read.reader.speech;

import com.bytedance.read.reader.speech.audiopage.AudioPageLoader;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechDataManager;
import com.bytedance.read.user.PrivilegeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.bytedance.read.reader.speech.SpeechTestSupport.await;
import static org.junit.Assert.assertFalse;

/**
 * The listening privilege gate, seen through the player's events. Its own sandbox (the extra
 * instrumented package keys a fresh one), so that no earlier test's screens or dialogs linger in
 * the app's singletons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = {"com.bytedance.read.reader.speech.privilege"})
public class SpeechPrivilegeTest {
    private static final String AUDIO_BOOK = "1000101";
    private final SpeechDataManager manager = SpeechDataManager.getInstance();

    @After
    public void tearDown() {
        SpeechTestSupport.finish();
    }

    @Before
    public void setUp() {
        SpeechTestSupport.startServer();
        manager.exit();
        SpeechTestSupport.idle();
    }

    @Test
    public void listeningNeedsThePrivilegeAndStopsWithoutIt() throws Exception {
        PrivilegeManager.getInstance().onPrivilegesFetched(new ArrayList<>());
        SpeechTestSupport.idle();
        assertFalse(PrivilegeManager.getInstance().hasPrivilege(SpeechTestSupport.TTS_PRIVILEGE));
        final boolean[] asked = {false};
        manager.addPlaybackCallback(new PlaybackCallbackAdapter() {
            @Override
            public void onPause() {
                asked[0] = true;
            }
        });
        manager.setBookInfo(new AudioPageLoader().loadPageInfo(AUDIO_BOOK).blockingGet(), true);
        // The chapter is fetched but not played; the privilege dialog is asked for.
        await(() -> asked[0]);
        assertFalse(manager.isPlayerActive());

        // With the grant that a finished reward video (or the daily first click) asks the server
        // for, the chapter plays.
        SpeechTestSupport.grantListening();
        manager.replayChapter(AUDIO_BOOK);
        await(() -> manager.isPlayingBook(AUDIO_BOOK));

        // Losing it stops the listening, and it does not go on by itself.
        PrivilegeManager.getInstance().onPrivilegesFetched(new ArrayList<>());
        await(() -> !manager.isActiveBook(AUDIO_BOOK));
        for (int i = 0; i < 50; i++) {
            SpeechTestSupport.idle();
        }
        assertFalse(manager.isActiveBook(AUDIO_BOOK));
    }

    /** Listens to nothing but what a test overrides. */
    private static class PlaybackCallbackAdapter implements SpeechDataManager.PlaybackCallback {
        public void onDataError(SpeechData data) { }
        public void onDataLoaded(SpeechData data) { }
        public void onChapterStart(SpeechData data, int progress) { }
        public void onChapterProgress(SpeechData data, int url, int progress) { }
        public void onStateChanged(int state) { }
        public void onBufferUpdate(int cur, int total) { }
        public void onSegmentProgress(SpeechData data, int cur, int total) { }
        public void onResumeAt(SpeechData data, int startTime) { }
        public void onBookStart() { }
        public void onStop() { }
        public void onPause() { }
        public String getTag() {
            return AUDIO_BOOK;
        }
    }
}
