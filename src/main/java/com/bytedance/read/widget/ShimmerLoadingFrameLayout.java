/*
 * Sweeps a translucent white band from left to right across the children, over and over, while the
 * frame is shown and attached. onSizeChanged builds the band as a horizontal gradient one third of
 * the width. The animator moves a progress value from 0 to 1 every 1200 ms, and each step redraws
 * so that dispatchDraw shifts the gradient by that progress and paints it over the children.
 */
package com.bytedance.read.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Frame for loading placeholders: a light band sweeps over its children while it is visible.
 */
public class ShimmerLoadingFrameLayout extends FrameLayout {

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame to move the gradient, so no new shader is built per draw.
     */
    private final Matrix shaderMatrix = new Matrix();
    private ValueAnimator animator;
    /**
     * Animated fraction, 0 to 1, of the band's trip across the view; the animator writes it and
     * dispatchDraw reads it.
     */
    private float progress;

    public ShimmerLoadingFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerLoadingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerLoadingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outer stops are fully transparent and CLAMP repeats the edge colours, so nothing
        // outside the band is tinted. The gradient is rebuilt only when the size changes.
        shimmerPaint.setShader(new LinearGradient(0, 0, w / 3f, 0,
                new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the band is painted on top of them.
        super.dispatchDraw(canvas);
        // No band is drawn before the first size is known or while the animation is stopped.
        if (shimmerPaint.getShader() != null && animator != null) {
            // The band starts left of the view and leaves it on the right.
            float band = getWidth() / 3f;
            // The band travels the width plus its own width, so it is fully outside at both ends.
            // E.g. width 300 and band 100: progress 0 puts it at -100..0, 0.5 at 100..200, and 1
            // at 300..400.
            shaderMatrix.setTranslate(-band + progress * (getWidth() + band), 0);
            shimmerPaint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it stops invalidating once the view is out of the
        // window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, so hiding a parent stops the sweep
        // too.
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown requires this view and all its ancestors to be visible; the window token is null
        // until attached.
        if (isShown() && getWindowToken() != null) {
            // Repeated calls while it is running leave the one animator alone.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(1200);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            // Clearing the field also hides the band in dispatchDraw and lets the next
            // updateAnimation start fresh from 0.
            animator.cancel();
            animator = null;
        }
    }
}
