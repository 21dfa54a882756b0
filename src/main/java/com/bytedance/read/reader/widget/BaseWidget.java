package com.bytedance.read.reader.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A reader widget that follows the reader theme.
 */
public abstract class BaseWidget extends FrameLayout {

    public BaseWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * isSameSubTheme is true when only the widget's own content changed and the theme stayed.
     */
    public void refreshTheme(boolean isSameSubTheme) {
        onThemeChanged(isSameSubTheme);
    }

    public abstract void onThemeChanged(boolean isSameSubTheme);
}
