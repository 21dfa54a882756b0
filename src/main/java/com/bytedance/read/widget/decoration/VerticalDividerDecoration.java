package com.bytedance.read.widget.decoration;

import android.content.Context;

/**
 * DividerItemDecoration under the name the bookshelf grid uses.
 */
public class VerticalDividerDecoration extends DividerItemDecoration {

    public VerticalDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
