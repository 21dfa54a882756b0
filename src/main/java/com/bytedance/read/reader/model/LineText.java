/*
 * Holds one line's string and font metrics, set by the layout code before drawing, and draws the
 * string inside the rectangle that Line keeps for it.
 */
package com.bytedance.read.reader.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.bytedance.read.reader.ReaderConfig;

/**
 * A line of text, drawn on the page canvas with the reader's text colour.
 */
public class LineText extends Line {

    private String text = "";
    private float textSize;
    private float ascent;
    private float descent;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    /**
     * Only the setters feed this, so a line whose ascent and descent were never set measures 0.
     */
    @Override
    public float getMeasuredHeight() {
        // ascent is negative, so the height is descent - ascent.
        return descent - ascent;
    }

    @Override
    public void render(FrameLayout frameLayout, Canvas canvas, Paint paint) {
        // The Paint is passed in and shared, so the size and colour are set again on every render
        // rather than trusted from the last line.
        paint.setTextSize(textSize);
        // The colour is read from ReaderConfig on each draw, so a colour change shows on the next
        // render without rebuilding lines.
        paint.setColor(ReaderConfig.getInstance().getTextColor());
        // drawText takes the baseline, so subtracting the negative ascent moves it below the
        // rectangle's top; with top 100 and ascent -30 the baseline is 130.
        canvas.drawText(text, getRectF().left, getRectF().top - ascent, paint);
    }

    @Override
    public String toString() {
        return text;
    }
}
