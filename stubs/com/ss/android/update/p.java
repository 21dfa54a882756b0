// Stand-in for the update SDK: where and how often to prompt (a: the activity, b: the strategy).
package com.ss.android.update;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class p {
    public WeakReference<Activity> a;
    public long b;
}
