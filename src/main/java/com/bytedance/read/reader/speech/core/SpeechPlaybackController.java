/*
 * Keeps one playback notification, built from SpeechDataManager's current chapter and book, and
 * posts it under a single id so each update replaces the last. SpeechService registers itself
 * through setService in onCreate and clears it in onDestroy; startForeground and hideNotification
 * reach the service only while it is registered, and clearing it also stops the timer. The refresh
 * task reposts itself on the main looper, so it keeps running until stopTimer or hideNotification
 * removes it. The background flag set by onForeground, onBackground or updateNotification is
 * stored, and each tick passes it back in unchanged.
 */
package com.bytedance.read.reader.speech.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.reader.model.Catalog;
import com.bytedance.read.reader.speech.SpeechUtils;
import com.bytedance.read.reader.speech.audiopage.AudioPageInfo;

/**
 * The playback notification of SpeechService: showNotification posts the chapter's state,
 * startForeground keeps the service in the foreground with it, hideNotification leaves the
 * foreground (the last state stays posted). While playing, the timer refreshes it every second.
 */
public class SpeechPlaybackController {
    /**
     * One id serves both notify and startForeground, so the foreground notification and later
     * updates replace the same entry.
     */
    private static final int NOTIFICATION_ID = 1967;
    private static final String CHANNEL_ID = "speech_playback";
    /**
     * Timer period in milliseconds, matching the whole seconds shown in the sub text.
     */
    private static final long REFRESH_INTERVAL = 1000;

    /**
     * Bound to the main looper, so the refresh runs on the UI thread whichever thread starts the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechService service;
    private boolean inBackground;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Re-reads the current catalog on each tick, so a chapter change shows within a
            // second.
            updateNotification(SpeechDataManager.getInstance().getCurrentCatalog(), inBackground);
            // Schedules itself again; this is what makes the task repeat until its callbacks are
            // removed.
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private SpeechPlaybackController() {
    }

    public static SpeechPlaybackController getInstance() {
        return Holder.INSTANCE;
    }

    void setService(SpeechService service) {
        this.service = service;
        // With no service left there is nothing to keep in the foreground, so the refresh stops
        // too.
        if (service == null) {
            stopTimer();
        }
    }

    public void onForeground() {
        inBackground = false;
    }

    public void onBackground() {
        inBackground = true;
    }

    public void updateNotification(Catalog catalog, boolean inBackground) {
        this.inBackground = inBackground;
        showNotification(catalog);
    }

    public void startForeground() {
        // When nothing is loaded build returns null and the service is not moved to the
        // foreground.
        Notification notification = build(SpeechDataManager.getInstance().getCurrentCatalog());
        if (service != null && notification != null) {
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void startTimer() {
        // Removing first leaves at most one pending refresh, so calling startTimer twice does not
        // double the rate.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_INTERVAL);
    }

    public void stopTimer() {
        handler.removeCallbacks(refreshTask);
    }

    public void showNotification(Catalog catalog) {
        Notification notification = build(catalog);
        NotificationManager manager = getManager();
        if (notification != null && manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void hideNotification() {
        stopTimer();
        if (service != null) {
            service.stopForeground(false);
        }
    }

    private NotificationManager getManager() {
        return (NotificationManager) AppGlobals.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Null while nothing is loaded. */
    private Notification build(Catalog catalog) {
        AudioPageInfo book = SpeechDataManager.getInstance().getCurrentBookInfo();
        if (catalog == null || book == null) {
            return null;
        }
        Context context = AppGlobals.getApplication();
        // Channels exist only from API 26; creating an id that already exists adds no second
        // channel, so this can run on every build.
        if (Build.VERSION.SDK_INT >= 26 && getManager() != null) {
            getManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.speech_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        SpeechDataManager manager = SpeechDataManager.getInstance();
        // The values are divided by 1000 before formatting; e.g. 65000 and 180000 become
        // formatTime(65) and formatTime(180) joined by a slash.
        String time = SpeechUtils.formatTime(manager.getProgress() / 1000) + "/" + SpeechUtils.formatTime(manager.getDuration() / 1000);
        // Ongoing only while playing, so a paused notification can be swiped away;
        // setOnlyAlertOnce keeps the per-second updates silent.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(catalog.getName())
                .setContentText(book.bookInfo.bookName)
                .setSubText(time)
                .setOngoing(manager.isPlaying())
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * The constant is created when getInstance first reads it, giving a lazy singleton without
     * locking.
     */
    private interface Holder {
        SpeechPlaybackController INSTANCE = new SpeechPlaybackController();
    }
}
