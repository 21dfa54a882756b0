package com.android.ttcjpaysdk.runtime;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton that, in mode 2, follows the device's physical rotation by setting the
 * activity's requested orientation.
 */
public class OrientationManager {
    /**
     * Held weakly so the manager does not keep a finished activity alive; every use checks it for
     * null.
     */
    private WeakReference<Activity> activityRef;
    private OrientationEventListener listener;
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int orientationMode;
    private OrientationCallback callback;
    private static OrientationManager instance = new OrientationManager();

    public static OrientationManager getInstance() {
        return OrientationManager.instance;
    }

    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    public void enable(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // The listener is built once, around the first activity, and reused by later enable()
        // calls until reset().
        if (listener == null) {
            createListener();
        }
        listener.enable();
    }


    /**
     * Restores the initial state: listener off and dropped, portrait, mode 0, no callback.
     */
    public void reset() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
        activityRef = null;
        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        orientationMode = 0;
        callback = null;
    }

    private void createListener() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        listener = new OrientationEventListener(activityRef.get()) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleOrientation(orientation);
            }
        };
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }

    private void handleOrientation(int orientation) {
        // The raw angle is reported on every reading, whatever the mode.
        if (callback != null) {
            callback.onDeviceOrientation(orientation);
        }
        // Only mode 2 reacts; every other mode leaves the orientation alone.
        switch(orientationMode) {
            // 自动旋转模式
            case 2:
                // Buckets in degrees: 0–45 and above 315 portrait, 46–135 reverse landscape,
                // 136–225 reverse portrait, 226–315 landscape. For example 90 gives reverse
                // landscape and 270 gives landscape.
                if ((orientation >= 0 && orientation <= 45) || (orientation > 315)) {
                    // A request is made only when the bucket changes. currentOrientation is
                    // updated before the activity check, so if the activity is gone the change is
                    // recorded but never applied.
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (activityRef == null || activityRef.get() == null) {
                            break;
                        }
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                } else if (orientation > 45 && orientation <= 135) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        if (activityRef == null || activityRef.get() == null) {
                            break;
                        }
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                } else if (orientation > 135 && orientation <= 225) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        if (activityRef == null || activityRef.get() == null) {
                            break;
                        }
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                } else if (orientation > 225 && orientation <= 315) {
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        if (activityRef == null || activityRef.get() == null) {
                            break;
                        }
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                } else if (orientation == -1) {
                    if ((activityRef == null) || (activityRef.get() == null)) {
                        break;
                    }
                    if (CommonUtils.getScreenWidth(activityRef.get()) >= CommonUtils.getScreenHeight(activityRef.get())) {
                        // Only a switch from plain portrait is made here; any other current value
                        // is kept.
                        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            activityRef.get().setRequestedOrientation(currentOrientation);
                            if (callback != null) {
                                callback.onOrientationSet(currentOrientation);
                            }
                        }
                    } else {
                        // Portrait is requested and reported even if it is already current.
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                } else {
                    // Any angle below -1 falls back to portrait.
                    if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (activityRef == null || activityRef.get() == null) {
                            break;
                        }
                        activityRef.get().setRequestedOrientation(currentOrientation);
                        if (callback != null) {
                            callback.onOrientationSet(currentOrientation);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public interface OrientationCallback {
        void onOrientationSet(int orientation);
        void onDeviceOrientation(int orientation);
    }
}
