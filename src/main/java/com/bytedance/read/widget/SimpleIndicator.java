/*
 * Draws one dot per item in a single centred row: the selected index in white and the rest in
 * half-transparent white, sized from a 3 dp radius and 6 dp gaps. setItemCount changes the
 * measured width and so relayouts, while setCurrentSelectedItem only redraws.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots with the current one highlighted, centred in the view.
 */
public class SimpleIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int itemCount;
    private int selected;

    public SimpleIndicator(Context context) {
        this(context, null);
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // dp scaled to px; e.g. density 2 gives a 6 px radius and a 12 px gap.
        radius = 3 * density;
        gap = 6 * density;
        normalPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
        selectedPaint.setColor(Color.WHITE);
    }

    public void setItemCount(int count) {
        itemCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setCurrentSelectedItem(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots, plus the gaps between them, plus padding. E.g. 4 dots at density 2 give 4*12 +
        // 3*12 = 84 px. resolveSize then fits that to the parent's limits.
        int width = (int) Math.ceil(itemCount * 2 * radius + Math.max(0, itemCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One dot or none is still measured but not drawn.
        if (itemCount <= 1) {
            return;
        }
        float total = itemCount * 2 * radius + (itemCount - 1) * gap;
        // Centre of the first dot, placing the row in the middle of the full width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            // A selected value outside 0 to itemCount-1 highlights no dot.
            canvas.drawCircle(x, y, radius, i == selected ? selectedPaint : normalPaint);
            x += 2 * radius + gap;
        }
    }
}
