/*
 * Runs a countdown of the configured lock-screen seconds and calls the listener when it ends. It
 * sets window flag 128 on the activity while counting and clears it when stopped. startCountdown
 * cancels and restarts, so calling it on each user action (as reset does) pushes the timeout back.
 * The duration is a static value shared by all instances and is re-read only by refreshLockTime.
 */
package com.bytedance.read.reader;

import android.app.Activity;
import android.os.CountDownTimer;

import com.bytedance.read.base.log.LogWrapper;

public class ScreenLockTimer {
    /**
     * Read once at class load. refreshLockTime updates it for every instance, but other instances
     * keep their existing timer's duration.
     */
    private static int lockTimeSeconds = ReaderConfig.getInstance().getLockScreenTime();

    private CountDownTimer countDownTimer;
    private Activity activity;
    private OnTimeoutListener listener;


    public interface OnTimeoutListener {
        void onTimeout();
    }

    public ScreenLockTimer(Activity activity, OnTimeoutListener listener) {
        // onFinish reads the listener through the outer instance, which the constructor assigns
        // right after this.
        countDownTimer = new CountDownTimer(1000L * lockTimeSeconds, 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                ScreenLockTimer.this.listener.onTimeout();
            }
        };

        this.activity = activity;
        this.listener = listener;
    }


    public void startCountdown() {
        if (this.countDownTimer != null) {
            stopCountdown();
            // stopCountdown cancels any running count first, so repeated starts never overlap.
            activity.getWindow().addFlags(128);
            LogWrapper.debug("start countdown");
            countDownTimer.start();
        }
    }

    /**
     * Restarts the countdown after user activity.
     */
    public void reset() {
        startCountdown();
    }

    public void stopCountdown() {
        if (this.countDownTimer != null) {
            activity.getWindow().clearFlags(128);
            countDownTimer.cancel();
        }
    }

    public void refreshLockTime() {
        lockTimeSeconds = ReaderConfig.getInstance().getLockScreenTime();
        LogWrapper.debug("update " + this.activity.getLocalClassName() + "'s lock screen time to " + lockTimeSeconds);
        if (countDownTimer != null) {
            stopCountdown();
            // The rebuilt timer is not started, and stopCountdown has already cleared the flag;
            // startCountdown must be called again.
            countDownTimer = new CountDownTimer(1000L * lockTimeSeconds, 1000L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    ScreenLockTimer.this.listener.onTimeout();
                }
            };
        }
    }
}
