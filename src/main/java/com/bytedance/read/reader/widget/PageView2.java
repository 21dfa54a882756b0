/*
 * Holds one SinglePageData and shows it two ways: lines that own a view are rendered once in
 * setPageData, putting their view on the page, and every line is rendered again onto the canvas in
 * onDraw, followed by the footer. The current flag, set by setCurrent, decides when lines get
 * onVisible and onInVisible: when the flag changes, and in setPageData while the page is current.
 * The error TextView is the one child that stays; removeLineViews drops every other child.
 * showError and showEmpty both clear the data first.
 */
package com.bytedance.read.reader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.read.base.utils.DimenUtils;
import com.bytedance.read.reader.ReaderConfig;
import com.bytedance.read.reader.model.Line;
import com.bytedance.read.reader.model.SinglePageData;
import com.bytedance.read.reader.widget.extra.ProgressGetter;

import java.util.Collections;
import java.util.List;

/**
 * One page of the reader. Text lines draw on its canvas and view lines (ads, the end page) add
 * their views to it; the footer shows the chapter name and the book progress. An error page shows
 * an icon and a message instead.
 */
public class PageView2 extends FrameLayout {

    private final Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextView errorView;
    private ProgressGetter extraDataGetter;
    private SinglePageData pageData;
    private boolean current;

    public PageView2(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the lines and footer would never be
        // drawn.
        setWillNotDraw(false);
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setExtraDataGetter(ProgressGetter extraDataGetter) {
        this.extraDataGetter = extraDataGetter;
    }

    public SinglePageData getPageData() {
        return pageData;
    }

    public void setPageData(SinglePageData data) {
        // Passing the same data again skips the rebuild but still hides the error view and
        // redraws.
        if (data != pageData) {
            // The old page's lines leave this view; the new ones are told when it becomes current.
            if (current) {
                notifyLines(pageData, false);
            }
            removeLineViews();
            pageData = data;
            // View lines join the page at once, so they lay out and take taps before it is drawn.
            for (Line line : linesOf(data)) {
                View view = line.getView();
                if (view != null) {
                    // The view may still sit in another page; it is detached first, since a view
                    // that has a parent cannot be added elsewhere.
                    if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // Rendered here with a null canvas; the drawing itself happens later in
                    // onDraw.
                    line.render(this, null, paint);
                }
            }
            if (current) {
                notifyLines(pageData, true);
            }
        }
        // Any call, null data included, hides the error view; showError shows it again afterwards.
        errorView.setVisibility(GONE);
        invalidate();
    }

    public void showError(Drawable icon, String message, int textColor) {
        // Clears the lines first because setPageData hides the error view; the error view is then
        // filled and shown last.
        setPageData(null);
        errorView.setText(message);
        errorView.setTextColor(textColor);
        errorView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * A page whose content is still loading.
     */
    public void showEmpty() {
        setPageData(null);
    }

    public void setCurrent(boolean current) {
        // Repeated calls with the same value send no duplicate visibility callbacks.
        if (this.current == current) {
            return;
        }
        this.current = current;
        notifyLines(pageData, current);
    }

    private void notifyLines(SinglePageData data, boolean visible) {
        for (Line line : linesOf(data)) {
            if (visible) {
                line.onVisible();
            } else {
                line.onInVisible();
            }
        }
    }

    private void removeLineViews() {
        // Counts down so each removal does not shift the indices still to visit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != errorView) {
                removeViewAt(i);
            }
        }
    }

    private static List<Line> linesOf(SinglePageData data) {
        // Null data reads as no lines, so callers can loop without a null check.
        return data == null ? Collections.<Line>emptyList() : data.getLineList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SinglePageData data = pageData;
        if (data == null) {
            return;
        }
        for (Line line : data.getLineList()) {
            line.render(this, canvas, paint);
        }
        // Drawn after the lines, so the footer paints over anything reaching its area.
        drawFooter(canvas, data);
    }

    private void drawFooter(Canvas canvas, SinglePageData data) {
        ReaderConfig config = ReaderConfig.getInstance();
        paint.setColor(config.getTextColor());
        // The same paint is handed to the lines, so the footer sets its own color and size before
        // drawing.
        paint.setTextSize(DimenUtils.spToPx(getContext(), 12));
        // The progress text sits on a baseline 12dp above the bottom edge, while the chapter name
        // is drawn at 20dp from the top.
        float baseline = getHeight() - DimenUtils.dpToPx(getContext(), 12);
        float left = config.getPaddingSmall();
        String name = data.getName();
        if (!TextUtils.isEmpty(name)) {
            canvas.drawText(name, left, DimenUtils.dpToPx(getContext(), 20), paint);
        }
        if (extraDataGetter != null) {
            String extra = extraDataGetter.getExtraData(data);
            // Right-aligned: it starts at width minus side padding minus text width; e.g. width
            // 1080, padding 40 and text 120 wide start it at x 920.
            canvas.drawText(extra, getWidth() - left - paint.measureText(extra), baseline, paint);
        }
    }
}
