package com.bytedance.read.widget.decoration;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * DividerItemDecoration under the names some callers use.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerDecoration(Context context, int orientation, int itemSpace) {
        super(context, orientation, itemSpace);
    }

    /** Space on each side of a grid item, px: half the space between two columns. */
    public void setSpacing(int spacing) {
        setItemSpace(spacing * 2);
    }

    public void setHeaderDividerDrawable(Drawable drawable) {
        setHeaderDrawable(drawable);
    }

    public void setShowHeaderDivider(boolean show) {
        setShowHeader(show);
    }

    public void setDrawFirst(boolean draw) {
        setShowHeader(draw);
    }

    public void setDrawLast(boolean draw) {
        setShowFooter(draw);
    }
}
