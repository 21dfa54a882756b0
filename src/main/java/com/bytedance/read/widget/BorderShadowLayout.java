package com.bytedance.read.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that draws a soft shadow around its rounded content card. The shadow takes its room as
 * padding, so the children sit inside it.
 */
public class BorderShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cardRect = new RectF();
    private int cornerRadius;
    private int shadowRadius;

    public BorderShadowLayout(Context context) {
        this(context, null);
    }

    public BorderShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shadow layers need software drawing; the frame draws itself.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        shadowPaint.setColor(Color.WHITE);
    }

    /**
     * @param cornerRadius corner radius of the card, px
     * @param shadowRadius blur radius of the shadow, px; also the padding around the card
     * @param shadowAlpha  opacity of the black shadow, 0..1
     */
    public void setShadowParams(int cornerRadius, int shadowRadius, float shadowAlpha) {
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        int alpha = Math.round(Math.max(0f, Math.min(1f, shadowAlpha)) * 255);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, Color.argb(alpha, 0, 0, 0));
        setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            cardRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
