package com.bytedance.read.pages.debug;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

/**
 * One row of the debug page. type 1 is a row with a forward arrow, 2 a row with a switch and 3 a
 * plain clickable row. Items set the switch's state and listener under either of their two names.
 */
public class DebugItem {

    public int type;
    public String title;
    public View.OnClickListener clickListener;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    public CompoundButton.OnCheckedChangeListener switchStateCallback;
    public boolean checked;
    public boolean defaultSwitchState;
    public int arrowResId;
    public int iconRes;
    protected final Activity activity;
    protected final WeakReference<Activity> activityRef;

    public DebugItem(Activity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    /** The switch's listener, whichever name the item used. */
    public CompoundButton.OnCheckedChangeListener getSwitchListener() {
        return checkedListener != null ? checkedListener : switchStateCallback;
    }

    /** The switch's first state, whichever name the item used. */
    public boolean isSwitchOn() {
        return checked || defaultSwitchState;
    }

    /** The arrow icon, whichever name the item used. */
    public int getArrowRes() {
        return arrowResId != 0 ? arrowResId : iconRes;
    }
}
