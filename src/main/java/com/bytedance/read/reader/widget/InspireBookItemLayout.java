package com.bytedance.read.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bytedance.article.common.impression.ImpressionView;

/**
 * Root of a read-end free book item, whose showing is tracked by the impression manager.
 */
public class InspireBookItemLayout extends LinearLayout implements ImpressionView {

    public InspireBookItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
