package com.bytedance.read.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.read.base.Recyclable;

/**
 * One laid-out row of a page: a text line, an ad or an end page. LayoutUtils stacks lines with
 * their margins and places each with setLeftTop; PageView2 renders them and tells them when their
 * page is shown or hidden.
 */
public abstract class Line implements Recyclable {

    private final RectF rectF = new RectF();
    private float marginTop;
    private float marginBottom;

    public abstract float getMeasuredHeight();

    /**
     * Lines drawn on the canvas have no view.
     */
    public View getView() {
        return null;
    }

    public abstract void render(FrameLayout frameLayout, Canvas canvas, Paint paint);

    @NonNull
    public String getUniqueId() {
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public void onRecycle() {
    }

    public void onVisible() {
    }

    public void onInVisible() {
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setLeftTop(float left, float top, float width) {
        rectF.set(left, top, left + width, top + getMeasuredHeight());
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setVerticalMargin(float margin) {
        marginTop = margin;
        marginBottom = margin;
    }

    /**
     * The height this line takes on its page, margins included.
     */
    public float totalHeight() {
        return marginTop + getMeasuredHeight() + marginBottom;
    }

    /**
     * 0 for text; ad banners use 2 (inline) and 3 (a page of its own).
     */
    public int getStyle() {
        return 0;
    }
}
