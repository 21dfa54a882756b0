/*
 * Draws a red dot after the normal radio-button drawing while the badge flag is set.
 * setBadgeVisible changes the flag and redraws only on a real change, and onDraw places the dot
 * from the measured width of the current text.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * Radio button (a main tab) that can show a red badge dot above the right end of its text.
 */
public class BadgeRadioButton extends AppCompatRadioButton {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean badgeVisible;

    public BadgeRadioButton(Context context) {
        this(context, null);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(Color.RED);
        // Four density-independent pixels: on a screen with density 3 the dot has a radius of 12
        // px.
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setBadgeVisible(boolean visible) {
        if (badgeVisible != visible) {
            badgeVisible = visible;
            invalidate();
        }
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeVisible) {
            float textWidth = getPaint().measureText(getText().toString());
            // The centre sits one radius past the right end of the text, taking that text as
            // centred across the full width, and is capped so the dot stays inside the view: width
            // 200, text 100 and radius 12 give min(188, 162) = 162.
            float x = Math.min(getWidth() - radius, (getWidth() + textWidth) / 2 + radius);
            canvas.drawCircle(x, getPaddingTop() + radius, radius, badgePaint);
        }
    }
}
