// Stand-in for FlowLayout: children in rows that wrap, with spacing between rows and children
// (the row placing of the Flexbox stand-in).
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class FlowLayout extends FlexboxLayout {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowSpacing(float spacing) {
        rowGap = spacing;
        requestLayout();
    }

    public void setChildSpacing(int spacing) {
        childGap = spacing;
        requestLayout();
    }
}
