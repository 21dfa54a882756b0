/*
 * Plays a speech chapter's audio through an e_2 instance and reports its state to a SpeechPlayer
 * callback. prepare stores the data, and playUrl builds a fresh e_2, applies the start time, key
 * and source, then requests audio focus and starts it. Callbacks from the e_2 update
 * playbackState, poll buffer progress every 500 ms while that state is 1, and forward events to
 * the callback and the message bus. A failure retries once from the backup URL before reporting.
 * Pausing or releasing abandons audio focus after a delay; a final error abandons it at once.
 */
package com.bytedance.read.reader.speech.core.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bytedance.read.base.log.Logger;
import com.bytedance.read.reader.speech.core.SpeechChangeEvent;
import com.bytedance.read.reader.speech.core.SpeechController;
import com.bytedance.read.reader.speech.core.SpeechData;
import com.bytedance.read.reader.speech.core.SpeechPlayer;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.messagebus.BusProvider;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.d_2;
import com.ss.ttvideoengine.e_2;
import com.ss.ttvideoengine.g;
import com.ss.ttvideoengine.h;
import com.ss.ttvideoengine.log.VideoEventManager;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class AudioSpeechPlayer implements SpeechPlayer, d_2, h {

    protected final Context context;

    protected e_2 player;

    protected final Handler handler = new Handler(Looper.getMainLooper());

    protected SpeechData currentData;
    protected boolean usingBackup = false;
    /**
     * Last state received from the e_2; 1 counts as playing and loading, 2 as paused, 3 is set
     * after a final error.
     */
    private int playbackState = 0;
    /**
     * 1 after a start is requested, 2 after pause, 0 after stop, release, completion or a final
     * error.
     */
    private int transportState = 0;
    private boolean playRequested = false;
    private boolean paused = false;
    private boolean completed = false;
    private AudioSpeechPlayer.AudioFocusListener focusListener;
    private SpeechPlayer.PlayerCallback listener;
    private final Runnable abandonFocusTask = new Runnable() {
        @Override
        public void run() {
            abandonAudioFocus();
        }
    };
    private Runnable progressTask = new Runnable() {
        public void run() {
            // The values go out only while playbackState is 1; the task reposts itself every 500
            // ms until stopProgressUpdates removes it.
            if (listener != null && player != null && isLoading()) {
                int duration = player.o();
                int position = player.m();
                listener.onBufferProgress(position, duration);
            }

            if (handler != null) {
                handler.postDelayed(this, 500);
            }

        }
    };

    public AudioSpeechPlayer(Context context) {
        this.context = context;
        g.a().a(SpeechController.getInstance().getCacheSize());
    }

    public void initPlayer() {
        if (player != null) {
            player.k();
        }

        // Each call builds a new instance, so every URL, including the backup retry, starts from a
        // fresh object.
        player = new e_2(context, 0);
        player.e("AudioSpeechPlayer");
        player.a(new AudioEngineDelegate());
        player.a(this);
        boolean cacheEnabled = SpeechController.getInstance().isCacheEnabled();
        player.a(cacheEnabled);
        player.a(8, cacheEnabled ? 1 : 0);
        if (cacheEnabled) {
            player.a(14, SpeechController.getInstance().getCacheSize());
        }

        VideoEventManager.instance.setListener(SpeechEventReporter.getInstance());
        // Reapplying the stored speed means a new instance plays at the chosen rate; index 2 gives
        // 100, or 1.0.
        setRate(SpeechController.getInstance().getSpeedPercent());
    }

    private void playUrl(String url, int startTime) {
        Logger.log("AudioSpeechPlayer", "tryPlay url=%s, startTime=%d", new Object[]{url, startTime});
        initPlayer();
        player.a(startTime);
        if (com.bytedance.article.common.b.a.a(com.bytedance.frameworks.a.a.a.a(AppCommonContext.class).getContext())) {
            com.ss.ttvideoengine.f.c.a(1, 1);
        }

        // The key is passed only when the data is marked encrypted and carries a non-empty key.
        if (currentData != null && currentData.isEncrypt && !TextUtils.isEmpty(currentData.encryptionKey)) {
            player.b(this.currentData.encryptionKey);
        }

        try {
            setDataSource(URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    private void setDataSource(final String url) {
        // URLUtil.isNetworkUrl accepts http and https addresses; anything else goes through d.
        if (!URLUtil.isNetworkUrl(url)) {
            if (player != null) {
                player.d(url);
            }
        } else if (player != null) {
            player.f(url);
        }

        // runSafely runs the task at once on the calling thread, so starting follows straight
        // after the source is set.
        runSafely(new Runnable() {
            public void run() {
                startAfterPrepare();
            }
        });

    }

    private void startAfterPrepare() {
        if (player != null) {
            transportState = 1;
            // These flags let the b(e_2) callback report state 1 when preparation completes.
            playRequested = true;
            paused = false;
            // Focus is requested before g is called, which also cancels any delayed abandon still
            // pending.
            requestAudioFocus();
            player.g();
        }

        completed = false;
        BusProvider.register(this);
    }

    protected void restart() {
        runSafely(new Runnable() {
            public void run() {
                startAfterPrepare();
            }
        });
        completed = false;
    }

    @Override
    public void seekTo(long position) {
        Logger.log("AudioSpeechPlayer", "seekTo " + position, new Object[0]);
        if (player == null) {
            return;
        }
        // The position is narrowed to int, and this object is passed as the second argument.
        player.a((int) position, this);
    }

    @Override
    public void prepare(SpeechData data, int startTime) {
        Logger.log("AudioSpeechPlayer", "play");
        currentData = data;
        // Clearing the flag allows one backup retry for each prepare.
        usingBackup = false;
        playUrl(this.currentData.mainUrl, startTime);
    }

    @Override
    public void pause() {
        Logger.log("AudioSpeechPlayer", "pause");
        // Focus is kept for the release delay, so a quick resume does not have to request it
        // again.
        scheduleRelease(true);
        if (player != null) {
            playRequested = false;
            paused = true;
            player.h();
            transportState = 2;
        }
    }

    @Override
    public void stop() {
        Logger.log("AudioSpeechPlayer", "stop");
        if (player != null) {
            playRequested = false;
            paused = true;
            player.j();
            transportState = 0;
            playbackState = 0;
            stopProgressUpdates();
        }

    }

    @Override
    public void play() {
        Logger.log("AudioSpeechPlayer", "resume");
        // A player already in state 1 is left alone, so repeated play calls do not restart it.
        if (isLoading()) {
            return;
        }

        restart();
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? player.m() : 0;
    }

    @Override
    public int getDuration() {
        return player != null ? player.o() : 0;
    }

    @Override
    public boolean isLoading() {
        return player != null ? playbackState == 1 : false;
    }

    @Override
    public boolean isBuffering() {
        return transportState == 1;
    }

    @Override
    public boolean isPaused() {
        return playbackState == 2;
    }

    @Override
    public boolean isPlaying() {
        // True while the engine plays (1).
        return playbackState == 1;
    }

    @Override
    public void release() {
        Logger.log("AudioSpeechPlayer", "release");
        completed = false;
        transportState = 0;
        playbackState = 0;
        stopProgressUpdates();
        // Focus is dropped after the delay and not at once.
        scheduleFocusRelease();
        if (player != null) {
            player.k();
        }

        BusProvider.unregister(this);
    }

    public void scheduleRelease(boolean immediate) {
        // With false nothing happens.
        if (immediate) {
            scheduleFocusRelease();
        }

    }

    public void runSafely(Runnable runnable) {
        if (runnable == null) {
            return;
        } else {
            runnable.run();
        }
    }

    private void scheduleFocusRelease() {
        if (handler != null) {
            // Removing the pending task first leaves at most one abandon queued; each call moves
            // it to a full delay from now.
            handler.removeCallbacks(abandonFocusTask);
        }

        if (handler != null) {
            handler.postDelayed(abandonFocusTask, SpeechController.getInstance().getFocusReleaseDelay());
        } else {
            abandonAudioFocus();
        }

    }

    private void releaseFocusNow() {
        if (handler != null) {
            handler.removeCallbacks(abandonFocusTask);
        }

        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        Logger.log("AudioSpeechPlayer", "doAbandonAudioFocus");

        try {
            if (focusListener != null) {
                AudioManager am = (AudioManager) this.context.getSystemService("audio");
                am.abandonAudioFocus(focusListener);
                // Clearing the listener lets the next requestAudioFocus ask the system again.
                focusListener = null;
            }
        } catch (Throwable e) {
        }

    }

    private void requestAudioFocus() {
        Logger.log("AudioSpeechPlayer", "trackAudioFocus");
        if (handler != null) {
            handler.removeCallbacks(abandonFocusTask);
        }

        try {
            if (focusListener == null) {
                focusListener = new AudioFocusListener(this);
                AudioManager am = (AudioManager) this.context.getSystemService("audio");
                // 3 is AudioManager.STREAM_MUSIC; 1 and 2 are AUDIOFOCUS_GAIN and
                // AUDIOFOCUS_GAIN_TRANSIENT.
                am.requestAudioFocus(focusListener, 3, SpeechController.getInstance().isExclusiveFocus() ? 1 : 2);
            }
        } catch (Throwable e) {
        }

    }

    @Override
    public void a(e_2 ttVideoEngine, int playbackState) {
        Logger.log("AudioSpeechPlayer", "onPlaybackStateChanged playbackState=%d", playbackState);
        this.playbackState = playbackState;
        // Polling runs only in state 1, and any other state stops it.
        if (this.playbackState == 1) {
            startProgressUpdates();
        } else {
            stopProgressUpdates();
        }

        // The bus event is posted only while a callback is set.
        if (listener != null) {
            listener.onPlaybackState(playbackState);
            BusProvider.post(new SpeechChangeEvent(this.playbackState));
        }

    }

    @Override
    public void b(e_2 ttVideoEngine, int loadState) {
        Logger.log("AudioSpeechPlayer", "onLoadStateChanged loadState=%d", loadState);
        if (listener != null) {
            listener.onLoadState(loadState);
        }

    }

    @Override
    public void d(e_2 ttVideoEngine, int time) {
        if (listener != null) {
            listener.onProgressTick(time);
        }

    }

    @Override
    public void b(e_2 ttVideoEngine) {
        Logger.log("AudioSpeechPlayer", "onPrepared");
        // Reports state 1 before onPrepared when a start was asked for and not paused since,
        // unless state 1 was already received.
        if (!paused && playRequested && playbackState != 1) {
            a(player, 1);
        }

        if (listener != null) {
            listener.onPrepared();
        }

    }

    @Override
    public void d(e_2 ttVideoEngine) {
        Logger.log("AudioSpeechPlayer", "onCompletion");
        completed = true;
        // Both states return to 0, so isPaused and isPlaying are false.
        playbackState = 0;
        transportState = 0;
        stopProgressUpdates();
        if (listener != null) {
            listener.onCompletion();
        }

    }

    @Override
    public void a(com.ss.ttvideoengine.f.a error) {
        Logger.log("AudioSpeechPlayer", "onError");
        // retry once with the backup url before reporting the error
        if (currentData != null && !usingBackup) {
            usingBackup = true;
            // The position is read from the failed instance before playUrl replaces it, so the
            // backup resumes near where the main URL stopped.
            playUrl(currentData.backupUrl, getCurrentPosition());
        } else {
            // State 3 keeps isPlaying and isLoading false.
            playbackState = 3;
            stopProgressUpdates();
            transportState = 0;
            if (listener != null) {
                listener.onError(error.a);
            }

            // Focus is abandoned immediately instead of after the delay used by pause and release.
            releaseFocusNow();
        }

    }

    public void startProgressUpdates() {
        stopProgressUpdates();
        if (handler != null) {
            // The first poll waits 300 ms, and later ones follow every 500 ms.
            handler.postDelayed(progressTask, 300);
        }

    }

    public void stopProgressUpdates() {
        // The handler is created with the object, so this is always callable, even before any
        // player exists.
        handler.removeCallbacks(progressTask);
    }

    @Override
    public void setCallback(SpeechPlayer.PlayerCallback callback) {
        listener = callback;

    }

    @Override
    public void setRate(int speed) {
        Logger.log("AudioSpeechPlayer", "setPlaySpeed speed=%d", speed);
        if (player != null) {
            PlaybackParams params = new PlaybackParams();
            params.setPitch(1.0F);
            // The percent becomes a factor, for example 125 gives 1.25, with pitch held at 1.0.
            params.setSpeed((float) speed / 100.0F);
            try {
                player.a(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void a(e_2 ttVideoEngine) {
    }

    @Override
    public void a(e_2 ttVideoEngine, int videoWidth, int videoHeight) {
    }

    @Override
    public void b(int videoWidth) {

    }

    @Override
    public void b(boolean b) {

    }

    @Override
    public void c(e_2 engine) {

    }

    @Override
    public void c(e_2 engine, int i) {

    }

    /**
     * A weak reference keeps the registered focus listener from holding the player in memory.
     */
    private static final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        WeakReference<AudioSpeechPlayer> playerRef;

        public AudioFocusListener(AudioSpeechPlayer playerRef) {
            this.playerRef = new WeakReference<>(playerRef);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only these two losses pause; ducking and regained focus are ignored, so playback
            // does not resume by itself.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Logger.log("AudioSpeechPlayer", "AUDIOFOCUS_LOSS || AUDIOFOCUS_LOSS_TRANSIENT");
                pausePlayer();
            }
        }

        private void pausePlayer() {
            if (playerRef != null) {
                AudioSpeechPlayer player = playerRef.get();
                if (player != null) {
                    player.pause();
                }
            }

        }
    }

}
