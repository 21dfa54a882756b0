/*
 * ViewDragHelper tracks drags from the left edge only. When an edge drag starts, the first child
 * is captured and kept between 0 and the width, and on release it settles fully open or closed.
 * computeScroll drives the settle frame by frame and, once a closing settle ends, finishes the
 * activity without a transition.
 */
package com.bytedance.read.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root layout of a page that closes by a swipe from the left edge: the content follows the
 * finger, and once let go past a third of the width (or flung right) it slides out and the
 * activity finishes; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    /**
     * Set on release when the content is sent off-screen, and read once the settle ends.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes over the gesture once an edge drag begins; until then, children keep
        // their touches.
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true sends the rest of the gesture here so the helper sees every move.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the settle is still moving the child; each frame posts the next.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (finishing) {
            // Reset first so the activity is finished only once.
            finishing = false;
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
                // No exit animation, because the content has already slid out.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested context wrappers until an Activity turns up, or returns null if none
        // does.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Direct captures are refused: only onEdgeDragStarted captures, so drags that do not
            // start at the left edge are ignored.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0) {
                dragHelper.captureChildView(getChildAt(0), pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content can move right up to the full width but never left of its resting place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // E.g. width 1080: let go past 360 px, or flung right faster than four times the
            // helper's minimum velocity, the content closes; otherwise it returns to 0.
            boolean close = releasedChild.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 4;
            finishing = close;
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, releasedChild.getTop());
            // Starts the computeScroll frames that carry out the settle.
            invalidate();
        }
    }
}
