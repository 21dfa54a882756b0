/*
 * Replaces TextView's text drawing with its own pass over the laid-out lines. Each line's
 * characters are drawn one at a time with equal extra space between them, while lines that end a
 * paragraph and lines shorter than two characters are drawn whole, flush left. Lines come from the
 * normal layout, so wrapping stays TextView's and only horizontal placement changes.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * TextView that aligns both ends of its lines: every line but a paragraph's last is spread to the
 * full width by widening the gaps between characters. The text is drawn plain (no spans).
 */
public class EndsAlignTextView extends AppCompatTextView {

    public EndsAlignTextView(Context context) {
        super(context);
    }

    public EndsAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndsAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there are no lines yet, so normal drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float left = getCompoundPaddingLeft();
        float top = getExtendedPaddingTop();
        // Honours maxLines when it is positive; otherwise every line of the layout is drawn.
        int lines = Math.min(layout.getLineCount(), getMaxLines() > 0 ? getMaxLines() : Integer.MAX_VALUE);
        canvas.save();
        canvas.clipRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom());
        for (int i = 0; i < lines; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            float baseline = top + layout.getLineBaseline(i);
            // A line ends a paragraph when it reaches the end of the text or its last character is
            // a newline.
            boolean paragraphEnd = end >= text.length() || text.charAt(end - 1) == '\n';
            String line = text.subSequence(start, end).toString().replace("\n", "");
            if (paragraphEnd || line.length() < 2) {
                canvas.drawText(line, left, baseline, paint);
                continue;
            }
            // Spare width is spread over the gaps between characters: width 300, text width 240
            // and 7 characters give (300 - 240) / 6 = 10 px per gap.
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = left;
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, baseline, paint);
                x += paint.measureText(ch) + gap;
            }
        }
        canvas.restore();
    }
}
