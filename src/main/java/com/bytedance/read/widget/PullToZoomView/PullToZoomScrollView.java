package com.bytedance.read.widget.PullToZoomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose header grows while the list is pulled down at its top, and springs back when
 * let go. The header (zoom view) is the first child of the scroll view's content.
 */
public class PullToZoomScrollView extends ScrollView {

    /** How much of the pull distance turns into header growth. */
    private static final float DAMPING = 0.5f;

    private float startY = -1;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The header view, or null while the content has no children. */
    public View getZoomView() {
        if (getChildCount() == 0) {
            return null;
        }
        View content = getChildAt(0);
        if (content instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) content;
            return group.getChildCount() > 0 ? group.getChildAt(0) : null;
        }
        return content;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View zoomView = getZoomView();
        if (zoomView != null && zoomView.getHeight() > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            startY = ev.getY();
                        }
                        float pull = (ev.getY() - startY) * DAMPING;
                        if (pull > 0) {
                            zoom(zoomView, 1 + pull / zoomView.getHeight());
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (zoomView.getScaleY() > 1) {
                        zoomView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void zoom(View zoomView, float scale) {
        zoomView.setPivotX(zoomView.getWidth() / 2f);
        zoomView.setPivotY(0);
        zoomView.setScaleX(scale);
        zoomView.setScaleY(scale);
    }
}
