/*
 * Adds no behaviour to ScrollView: its three constructors hand their arguments straight to the
 * matching ScrollView constructors, so it can be built in code or inflated from XML.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the audio page.
 */
public class XsScrollView extends ScrollView {

    public XsScrollView(Context context) {
        super(context);
    }

    public XsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
