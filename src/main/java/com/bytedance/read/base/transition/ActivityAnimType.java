package com.bytedance.read.base.transition;

import android.app.Activity;

import com.bytedance.read.R;

/**
 * Activity transitions: the animation of the page that comes in and of the page that goes out.
 */
public enum ActivityAnimType {

    /** A new page slides in from the right over the old one. */
    RIGHT_IN_LEFT_OUT(R.anim.core_right_in, R.anim.core_left_out),
    /** The page slides out to the right and the one below comes back. */
    RIGHT_OUT_LEFT_IN(R.anim.core_left_in, R.anim.core_right_out),
    NO_ANIM(0, 0);

    private final int enterAnim;
    private final int exitAnim;

    ActivityAnimType(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    /** Plays this transition for the activity just started or finished. */
    public void play(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /** Finishes the activity with this transition. */
    public void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
            play(activity);
        }
    }
}
