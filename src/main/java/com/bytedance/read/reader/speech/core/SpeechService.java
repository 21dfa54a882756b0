/*
 * Receives commands as intents through sendIntent and dispatches them in onStartCommand. A play
 * intent carries a SpeechData: the first one creates the player and registers it with
 * SpeechDataManager, and each one sets the chapter there before preparing the player at the
 * start-time extra. Pause, resume and stop act only once a player exists; other actions do
 * nothing. onCreate and onDestroy register and clear the service with SpeechPlaybackController,
 * and onDestroy also releases the player and clears it from SpeechDataManager.
 */
package com.bytedance.read.reader.speech.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.read.base.utils.AppLogger;

/**
 * Owns the chapter player: creates it on the first play, hands it and the chapter to
 * SpeechDataManager, and carries out play, pause, resume and stop sent as intents.
 */
public class SpeechService extends Service {
    private static final String TAG = "SpeechService";
    private static final String ACTION_PLAY = "com.bytedance.read.speech.action.PLAY";
    private static final String ACTION_PAUSE = "com.bytedance.read.speech.action.PAUSE";
    private static final String ACTION_RESUME = "com.bytedance.read.speech.action.RESUME";
    private static final String ACTION_STOP = "com.bytedance.read.speech.action.STOP";
    private static final String KEY_SPEECH_DATA = "key.speech.data";
    /**
     * Read on play with a default of 0 when the intent lacks it.
     */
    private static final String KEY_START_TIME = "key.start.time";

    /** Held here: SpeechDataManager keeps the player only weakly. */
    private SpeechPlayer player;

    public static Intent createPlayIntent(Context context, SpeechData data) {
        return new Intent(context, SpeechService.class).setAction(ACTION_PLAY).putExtra(KEY_SPEECH_DATA, data);
    }

    public static Intent createStopIntent(Context context) {
        return new Intent(context, SpeechService.class).setAction(ACTION_STOP);
    }

    public static Intent createPauseIntent(Context context) {
        return new Intent(context, SpeechService.class).setAction(ACTION_PAUSE);
    }

    public static Intent createResumeIntent(Context context) {
        return new Intent(context, SpeechService.class).setAction(ACTION_RESUME);
    }

    public static void sendIntent(Context context, Intent intent) {
        try {
            // startService can throw, for example when the app may not start services from the
            // background; the failure is logged and the command dropped.
            context.startService(intent);
        } catch (Exception e) {
            AppLogger.error(TAG, "start service failed: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SpeechPlaybackController.getInstance().setService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch below.
        String action = intent == null ? null : intent.getAction();
        AppLogger.debug(TAG, "onStartCommand %s", action);
        if (ACTION_PLAY.equals(action)) {
            SpeechData data = (SpeechData) intent.getSerializableExtra(KEY_SPEECH_DATA);
            if (data != null) {
                // Made once per service instance and reused for every later chapter.
                if (player == null) {
                    player = SpeechPlayerFactory.createPlayer(this, 0);
                    // Registered right after creation so SpeechDataManager refers to the same
                    // player that receives the commands below.
                    SpeechDataManager.getInstance().setPlayer(player);
                }
                // Set before prepare, so the manager already names this chapter while the player
                // prepares it.
                SpeechDataManager.getInstance().setSpeechData(data);
                player.prepare(data, intent.getIntExtra(KEY_START_TIME, 0));
            }
        } else if (player != null) {
            if (ACTION_PAUSE.equals(action)) {
                player.pause();
            } else if (ACTION_RESUME.equals(action)) {
                player.play();
            } else if (ACTION_STOP.equals(action)) {
                player.stop();
            }
        }
        // If the process is killed the service is not recreated until a new intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The player is released first, then the manager's reference is cleared so nothing
            // keeps using a released player.
            player.release();
            SpeechDataManager.getInstance().setPlayer(null);
            player = null;
        }
        // Clearing the service also stops the notification timer.
        SpeechPlaybackController.getInstance().setService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through intents.
        return null;
    }
}
