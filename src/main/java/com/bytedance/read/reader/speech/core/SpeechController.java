/*
 * Keeps the speech reader's sleep-timer and speed settings in one process-wide instance. Selecting
 * a timer cancels any running countdown and then either records the chapter's remaining time,
 * clears the timer, or starts a countdown that ticks every 500 ms. Ticks and the final expiry go
 * to registered listeners, and expiry also pauses the speech service. The last chosen speaker is
 * stored in a named SharedPreferences file.
 */
package com.bytedance.read.reader.speech.core;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.local.LocalCache;
import com.bytedance.read.reader.speech.catalog.SpeechOption;

import java.util.ArrayList;
import java.util.List;

public class SpeechController {

    /**
     * 0 and -1 are markers handled by getTimerOptions and selectTimer, and the other entries are
     * minutes; the option list follows this order.
     */
    private static final int[] TIMER_MINUTES = new int[]{0, -1, 15, 30, 60, 90};
    private static final int[] SPEED_PERCENTS = new int[]{50, 75, 100, 125, 150};
    private static final String[] SPEED_LABELS = new String[]{"0.5倍", "0.75倍", "1倍", "1.25倍", "1.5倍"};
    /**
     * Each entry lines up by index with SPEED_PERCENTS and SPEED_LABELS.
     */
    public static final int[] SPEED_ICONS = new int[]{ R.drawable.audio_icon_speed0_5x, R.drawable.audio_icon_speed0_75x, R.drawable.audio_icon_speed1x, R.drawable.audio_icon_speed1_25x, R.drawable.audio_icon_speed1_5x };
    private CountDownTimer timer;
    /**
     * Index into TIMER_MINUTES, used only to mark the selected option.
     */
    private int timerIndex = 0;
    /**
     * -2 while a minute countdown is running, -1 for end of chapter, 0 otherwise.
     */
    private int timerMode = 0;
    private long remainingMillis = -1;
    private final List<SpeechTickListener> listeners = new ArrayList<>();
    /**
     * Starts at 2, which is 100 percent.
     */
    private int speedIndex = 2;
    private boolean audioFocusEnabled = false;

    private SpeechController() {
    }

    public static SpeechController getInstance() {
        // The holder is initialised on first access, and class initialisation makes creation
        // happen once even with concurrent callers.
        return InstanceHolder.INSTANCE;
    }

    public boolean isCacheEnabled() {
        return true;
    }

    public int getCacheSize() {
        // 500 * 1024 * 1024 = 524288000 bytes, which still fits in an int.
        return 500 * 1024 * 1024;
    }

    public int getFocusReleaseDelay() {
        return 1000;
    }

    public boolean isExclusiveFocus() {
        return true;
    }

    public int getTimerIndex() {
        return timerIndex;
    }

    public void setTimerIndex(int index) {
        // Out-of-range values fall back to 0; for example, 6 is past the six entries, so the index
        // becomes 0.
        timerIndex = index >= 0 && index < TIMER_MINUTES.length ? index : 0;
    }

    public List<SpeechOption<Integer>> getTimerOptions() {
        List<SpeechOption<Integer>> options = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < TIMER_MINUTES.length; i++) {
            int minutes = TIMER_MINUTES[i];
            if (minutes == -1) {
                builder.append("听完本章节");
            } else if (minutes == 0) {
                builder.append("不开启");
            } else {
                builder.append(minutes);
                builder.append("分钟");
            }
            boolean selected = i == timerIndex;
            options.add(new SpeechOption<>(builder.toString(), selected, minutes));
            // The one builder is reused for every label, so it must be emptied after each option.
            builder.delete(0, builder.length());
        }
        return options;
    }

    public List<SpeechOption<Integer>> getSpeedOptions() {
        List<SpeechOption<Integer>> options = new ArrayList<>();
        for (int i = 0; i < SPEED_LABELS.length; i++) {
            // Every speed option carries 0 as its value, so callers locate the chosen speed by
            // list position.
            options.add(new SpeechOption<>(SPEED_LABELS[i], speedIndex == i, 0));
        }
        return options;
    }

    public void reset() {
        timerIndex = 0;
        timerMode = 0;
        remainingMillis = -1;
    }

    // -1 stops at the end of the chapter, 0 disables the timer, any other value counts down minutes
    public void selectTimer(int minutes) {
        cancelTimer();
        if (minutes == -1) {
            timerMode = -1;
        } else if (minutes == 0) {
            timerMode = 0;
        } else {
            timerMode = -2;
        }
        if (minutes == -1) {
            // No countdown is started here; listeners get one tick holding the duration minus the
            // progress reported by SpeechDataManager.
            remainingMillis = SpeechDataManager.getInstance().getDuration() - SpeechDataManager.getInstance().getProgress();
            notifyTick(remainingMillis);
        } else if (minutes == 0) {
            cancelTimer();
        } else {
            // For example, 15 gives 15 * 60 * 1000 = 900000 ms.
            remainingMillis = minutes * 60 * 1000;
            startTimer();
        }
    }

    private void cancelTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when no timer exists, so timerMode and remainingMillis are zeroed on every
        // call.
        clearTimerState();
    }

    private void notifyTimerFinished() {
        for (SpeechTickListener l : listeners) {
            l.onTimerFinished();
        }
        // reset sets remainingMillis to -1 and clearTimerState then sets it to 0, so it ends at 0.
        reset();
        clearTimerState();
    }

    private void notifyTick(long millis) {
        for (SpeechTickListener l : listeners) {
            l.onTimerTick(millis);
        }
    }

    public void startTimer() {
        // Counts down from the current remainingMillis without cancelling an earlier timer.
        timer = new CountDownTimer(remainingMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Storing each tick keeps remainingMillis current, so a later startTimer continues
                // from the time left.
                remainingMillis = millisUntilFinished;
                notifyTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                SpeechDataManager.getInstance().pauseSpeechService();
                notifyTimerFinished();
            }
        };
        timer.start();
    }

    public void clearTimerState() {
        timerMode = 0;
        remainingMillis = 0;
    }

    public void addListener(SpeechTickListener l) {
        listeners.add(l);
    }

    public void removeListener(SpeechTickListener l) {
        listeners.remove(l);
    }

    public int getTimerMode() {
        return timerMode;
    }

    public boolean isAudioFocusEnabled() {
        return audioFocusEnabled;
    }

    public void setAudioFocusEnabled(boolean enabled) {
        audioFocusEnabled = enabled;
    }

    public int getSpeedIndex() {
        return speedIndex;
    }

    public int getSpeedPercent() {
        return SPEED_PERCENTS[speedIndex];
    }

    public void setSpeedIndex(int index) {
        // Out-of-range values fall back to index 0, which is 50 percent, not the starting index 2.
        speedIndex = index >= 0 && index < SPEED_PERCENTS.length ? index : 0;
    }

    public String getLastSpeaker() {
        return getSettings().getString("key.last.speaker", "");
    }

    public void setLastSpeaker(String speaker) {
        // commit writes synchronously on the calling thread.
        getSettings().edit().putString("key.last.speaker", speaker).commit();
    }

    private static SharedPreferences getSettings() {
        return LocalCache.getPreferences(AppGlobals.getApplication(), "SpeechSettings");
    }

    public interface SpeechTickListener {
        void onTimerFinished();
        void onTimerTick(long millis);
    }

    private interface InstanceHolder {
        SpeechController INSTANCE = new SpeechController();
    }

}
