// Stand-in for the SDK's TypedInterpolator: a curve chosen by number (3: ease out, 17: overshoot,
// others: linear).
package com.ss.android.common.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class TypedInterpolator implements Interpolator {
    private final Interpolator inner;

    public TypedInterpolator(int type) {
        inner = type == 3 ? new DecelerateInterpolator() : type == 17 ? new OvershootInterpolator() : new LinearInterpolator();
    }

    @Override
    public float getInterpolation(float input) {
        return inner.getInterpolation(input);
    }
}
