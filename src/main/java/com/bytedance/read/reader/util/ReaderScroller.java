/*
 * A Scroller that remembers the last read position, so callers can take incremental scroll steps.
 * Each start or fling resets the baseline, and the consume methods return the movement since the
 * previous call.
 */
package com.bytedance.read.reader.util;

import android.content.Context;
import android.widget.Scroller;

public class ReaderScroller extends Scroller {

    private int lastX;
    private int lastY;

    public ReaderScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy);
        lastX = startX;
        lastY = startY;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, duration);
        lastX = startX;
        lastY = startY;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX,
            int maxX, int minY, int maxY) {
        super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    /**
     * 获取本次与上一次的X差值
     */
    public int consumeDeltaX() {
        // The result is positive when the position decreased, and getCurrX only moves after
        // computeScrollOffset. For example, start 0 with currX -120 and then -300 gives 120 and
        // then 180.
        int deltaX = lastX - getCurrX();
        lastX = getCurrX();
        return deltaX;
    }

    /**
     * 获取本次与上一次的Y差值
     */
    public int consumeDeltaY() {
        int deltaY = lastY - getCurrY();
        lastY = getCurrY();
        return deltaY;
    }
}
