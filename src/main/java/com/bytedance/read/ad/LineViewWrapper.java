/*
 * Wraps an inflated ad view as a page line. The layout reads its fixed height, and render attaches
 * the view to the page's FrameLayout at the line's top offset, so the view draws the ad rather
 * than the canvas.
 */
package com.bytedance.read.ad;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.read.reader.model.Line;

/**
 * A page line that shows an ad view, placed at the line's rect.
 */
public class LineViewWrapper extends Line {

    private final View view;
    private final float height;

    public LineViewWrapper(View view, float height) {
        this.view = view;
        this.height = height;
    }

    @Override
    public float getMeasuredHeight() {
        return height;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void render(FrameLayout frameLayout, Canvas canvas, Paint paint) {
        // The parent check stops repeated render calls from adding the view twice. A view already
        // in this frame keeps its first top margin, even if the line's rect changes later.
        if (view.getParent() != frameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) height);
            params.topMargin = (int) getRectF().top;
            frameLayout.addView(view, params);
        }
    }
}
