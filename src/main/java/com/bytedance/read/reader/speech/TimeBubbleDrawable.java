/*
 * Draws a small time label as a bubble made of a shadow bitmap, a white rounded rectangle and grey
 * text. The constructor measures the text once, and the intrinsic size is derived from that
 * measurement plus fixed dp paddings. setBounds records the area as a RectF that draw depends on,
 * so bounds must be set before the first draw. The static sizes are computed from AppGlobals'
 * application when the class loads.
 */
package com.bytedance.read.reader.speech;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.read.R;
import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.util.ScreenUtils;

public class TimeBubbleDrawable extends Drawable {

    /**
     * 记录绘制区域
     */
    private RectF bounds;

    private String text;
    private Paint paint;
    public static int verticalPadding = ScreenUtils.dpToPx(AppGlobals.getApplication(), 5);
    public static int horizontalPadding = ScreenUtils.dpToPx(AppGlobals.getApplication(), 10);
    private float textWidth;
    private float textHeight;
    private Paint.FontMetrics fontMetrics;
    public static int textMargin = ScreenUtils.dpToPx(AppGlobals.getApplication(), 6);
    public static int textOffset = ScreenUtils.dpToPx(AppGlobals.getApplication(), 3);

    private int cornerRadius = ScreenUtils.dpToPx(AppGlobals.getApplication(), 10);

    public TimeBubbleDrawable(String timeText) {
        this.text = timeText;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenUtils.spToPx(AppGlobals.getApplication(), 10));
        fontMetrics = paint.getFontMetrics();
        textWidth = paint.measureText(timeText);
        // Height is the full font box from top to bottom, so with textOffset added on both sides
        // the text fits inside the rounded rectangle.
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        try {
            RectF newRect = new RectF(bounds);
            // The shadow fills the whole bounds shifted 2dp down. A failure to decode or draw it
            // is caught, so the bubble and text still render.
            newRect.top += ScreenUtils.dpToPx(AppGlobals.getApplication(),2);
            newRect.bottom += ScreenUtils.dpToPx(AppGlobals.getApplication(),2);
            canvas.drawBitmap(BitmapFactory.decodeResource(AppGlobals.getApplication().getResources(),R.drawable.audio_shadow_progressbar),null,newRect,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        paint.setColor(Color.parseColor("#FFFFFFFF"));
        RectF rectF = new RectF(bounds.left + horizontalPadding, bounds.top + verticalPadding, bounds.right - horizontalPadding, bounds.bottom - verticalPadding);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setColor(Color.parseColor("#FF999999"));
        float bottom = fontMetrics.bottom;
        // The baseline sits textOffset above the inner rectangle's bottom, raised by the font's
        // bottom metric so descenders stay inside; x starts textMargin inside the rectangle.
        canvas.drawText(text, bounds.left + horizontalPadding + textMargin, bounds.bottom - verticalPadding - textOffset - bottom, paint);
    }

    public void setText(String timeText) {
        this.text = timeText;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        // At density 1, text measuring 40px gives 40 + 2·6 + 2·10 = 72px. The margin gives the
        // text room inside the rectangle, and the padding leaves room for the shadow around it.
        return (int) (textWidth + textMargin * 2 + horizontalPadding * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (textHeight + textOffset * 2 + verticalPadding * 2);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
