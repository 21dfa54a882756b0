/*
 * Draws a circular progress ring for playback. A filled disc covers the whole bounds, then a
 * stroked arc starts at the top and sweeps clockwise in proportion to the last value passed to
 * setProgress. setBounds keeps a float copy of the bounds for draw to read, and setProgress
 * redraws through invalidateSelf.
 */
package com.bytedance.read.reader.speech.floatview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.util.ScreenUtils;

public class CircleProgressDrawable extends Drawable {
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private RectF bounds = new RectF();

  private float sweepAngle = 0;

  public void setProgress(float progress) {
    // Progress is a fraction of a full turn: 0.25 gives a 90-degree sweep and 1.0 a full circle.
    // Values are not clamped here.
    sweepAngle = progress * 360;
    invalidateSelf();
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    paint.setColor(Color.parseColor("#33000000"));
    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(ScreenUtils.dpToPx(AppGlobals.getApplication(), 4));
    // The arc's oval is inset by half the stroke width so the whole stroke stays inside the
    // bounds. For example, a 12px stroke moves each side of the oval in by 6px.
    float offset = paint.getStrokeWidth() / 2;
    RectF rectF = new RectF(bounds.left + offset, bounds.top + offset, bounds.right - offset, bounds.bottom - offset);
    // In Canvas angles, -90 degrees is the top of the oval, and a positive sweep runs clockwise.
    canvas.drawArc(rectF, -90, sweepAngle, false, paint);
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

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    super.setBounds(left, top, right, bottom);
    bounds = new RectF(left, top, right, bottom);
  }
}
