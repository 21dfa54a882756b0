/*
 * Gives RecyclerView items offsets and draws drawables into them, working by rows: a grid's span
 * groups, or each position in any other layout. getItemOffsets and onDraw make the same choices.
 * leading() picks the drawable before the first row, trailing() the one after the last row, and
 * the divider follows every other row. size() turns a drawable into the pixels it takes along the
 * orientation. Setters only change fields, so their effect shows on the next layout and draw pass.
 */
package com.bytedance.read.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a linear list or a grid along its orientation: an optional header drawable before the
 * first row, the divider drawable between rows, and after the last row the footer drawable (or
 * the divider when there is no footer). A drawable's height (vertical) or width (horizontal) is
 * the space it takes. In a grid each item also gets half the item space on both sides.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared against LinearLayoutManager.VERTICAL; any other value is handled as horizontal.
     */
    private final int orientation;
    private Drawable header;
    private Drawable footer;
    private Drawable divider;
    /**
     * Used only for a GridLayoutManager in vertical orientation, split evenly to the left and
     * right of each item.
     */
    private int itemSpace;
    private boolean showHeader = true;
    private boolean showFooter = true;
    /**
     * Matters only when there is no footer drawable: it then decides whether the last row gets the
     * divider.
     */
    private boolean showLastDivider = true;

    /** @param orientation LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0) */
    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 0);
    }

    /** @param itemSpace initial space between the columns of a grid, px */
    public DividerItemDecoration(Context context, int orientation, int itemSpace) {
        this.orientation = orientation;
        this.itemSpace = itemSpace;
    }

    public void setHeaderDrawable(Drawable drawable) {
        header = drawable;
    }

    public void setHeadDrawable(Drawable drawable) {
        setHeaderDrawable(drawable);
    }

    public void setStartDrawable(Drawable drawable) {
        setHeaderDrawable(drawable);
    }

    public void setStartDivider(Drawable drawable) {
        setHeaderDrawable(drawable);
    }

    public void setFooterDrawable(Drawable drawable) {
        footer = drawable;
    }

    public void setTailDrawable(Drawable drawable) {
        setFooterDrawable(drawable);
    }

    public void setEndDrawable(Drawable drawable) {
        setFooterDrawable(drawable);
    }

    public void setEndDivider(Drawable drawable) {
        setFooterDrawable(drawable);
    }

    public void setDividerDrawable(Drawable drawable) {
        divider = drawable;
    }

    public void setDrawable(Drawable drawable) {
        setDividerDrawable(drawable);
    }

    public void setItemDivider(Drawable drawable) {
        setDividerDrawable(drawable);
    }

    /** Space between two columns of a grid, px. */
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setShowHeader(boolean show) {
        showHeader = show;
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
    }

    public void setShowLastDivider(boolean show) {
        showLastDivider = show;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views with no adapter position get no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int row = rowOf(parent, position);
        boolean firstRow = row == 0;
        // The last row is the row of the last position. E.g. a 3-span grid of 7 items: positions
        // 0-2 are row 0, 3-5 are row 1 and 6 is row 2. Only position 6 gets the trailing space,
        // and positions 0-2 also get the leading space.
        boolean lastRow = row == rowOf(parent, count - 1);
        int before = firstRow ? size(leading()) : 0;
        // Every item in a row gets the same after-space, so the items of a row line up.
        int after = size(lastRow ? trailing() : divider);
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = before;
            outRect.bottom = after;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // Integer halves: an item space of 5 gives 2 px on each side.
                outRect.left = itemSpace / 2;
                outRect.right = itemSpace / 2;
            }
        } else {
            outRect.left = before;
            outRect.right = after;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int row = rowOf(parent, position);
            if (row == 0) {
                draw(c, child, leading(), true);
            }
            // Each child draws its own strip, so in a grid every column draws the divider beneath
            // itself across its own width.
            draw(c, child, row == rowOf(parent, count - 1) ? trailing() : divider, false);
        }
    }

    private Drawable leading() {
        return showHeader ? header : null;
    }

    /**
     * A hidden footer wins first, then a footer drawable, then the divider if the last divider is
     * shown.
     */
    private Drawable trailing() {
        if (!showFooter) {
            return null;
        }
        if (footer != null) {
            return footer;
        }
        return showLastDivider ? divider : null;
    }

    private int size(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        // Drawables with no intrinsic size report -1, which counts as 0 here.
        return Math.max(0, orientation == LinearLayoutManager.VERTICAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth());
    }

    /** Row (grid span group) of a position; each item is its own row in a linear list. */
    private static int rowOf(RecyclerView parent, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            // The grid's span lookup gives the row index; items wider than one span leave fewer
            // items in a row.
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount());
        }
        return position;
    }

    private void draw(Canvas c, View child, Drawable drawable, boolean before) {
        int size = size(drawable);
        // Skips null and zero-sized drawables, so setBounds never gets a null.
        if (size == 0) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // A leading drawable sits just above the child, inside its top offset; a trailing one
            // starts at the child's bottom edge.
            int top = before ? child.getTop() - size : child.getBottom();
            drawable.setBounds(child.getLeft(), top, child.getRight(), top + size);
        } else {
            int left = before ? child.getLeft() - size : child.getRight();
            drawable.setBounds(left, child.getTop(), left + size, child.getBottom());
        }
        drawable.draw(c);
    }
}
