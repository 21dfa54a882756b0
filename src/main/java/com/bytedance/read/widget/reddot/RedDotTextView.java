/*
 * Draws an optional red dot with a 3 dp radius over the text at the top right corner.
 * setRedDotVisible toggles it and redraws only when the value actually changes.
 */
package com.bytedance.read.widget.reddot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that can show a small red dot at its top right corner.
 */
public class RedDotTextView extends AppCompatTextView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean redDotVisible;

    public RedDotTextView(Context context) {
        this(context, null);
    }

    public RedDotTextView(Context context, AttributeSet attrs) {
        // Passes the text view style attribute so the default TextView style applies to this view
        // as well.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RedDotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.RED);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setRedDotVisible(boolean visible) {
        if (redDotVisible != visible) {
            redDotVisible = visible;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so it sits on top. Its centre is one radius in from the top and
        // right edges, so the circle touches both.
        if (redDotVisible) {
            canvas.drawCircle(getWidth() - radius, radius, radius, dotPaint);
        }
    }
}
