package com.bytedance.read.reader.speech.floatview;

import android.view.View;

/**
 * Gives a view an animatable "left" property: its x position.
 */
public class ViewWrapper {
    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public float getLeft() {
        return target.getX();
    }

    public void setLeft(float left) {
        target.setX(left);
    }
}
