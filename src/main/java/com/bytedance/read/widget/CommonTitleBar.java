/*
 * Inflates its layout into itself and keeps the back icon and title views, so callers can set the
 * title or reach either view directly. No click handling is set here.
 */
package com.bytedance.read.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.read.R;

/**
 * Title bar with a back icon on the left and a centred title.
 */
public class CommonTitleBar extends RelativeLayout {

    private final ImageView mLeftIcon;
    private final TextView mTitleText;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The views attach to this RelativeLayout, which the findViewById calls below need.
        LayoutInflater.from(context).inflate(R.layout.widget_common_title_bar, this, true);
        mLeftIcon = findViewById(R.id.common_title_bar_left_icon);
        mTitleText = findViewById(R.id.common_title_bar_title);
    }

    /**
     * Callers wire the icon's click behaviour themselves through this view.
     */
    public ImageView getmLeftIcon() {
        return mLeftIcon;
    }

    public TextView getmTitleText() {
        return mTitleText;
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }
}
