package com.bytedance.read.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that keeps a width to height ratio: its height follows its measured width.
 */
public class XRCRelativeLayout extends RelativeLayout {

    private double widthRatio;
    private double heightRatio;

    public XRCRelativeLayout(Context context) {
        super(context);
    }

    public XRCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** E.g. (4, 5) for a frame 4 wide and 5 high; a zero side turns the ratio off. */
    public void setAspectRatio(double width, double height) {
        this.widthRatio = width;
        this.heightRatio = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0 && heightRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.round(width * heightRatio / widthRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
