package com.bytedance.read.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

/**
 * The plain light grey drawable that stands in for an image not loaded yet.
 */
public class PlaceholderDrawableFactory extends ColorDrawable {

    private static final int PLACEHOLDER_COLOR = 0xFFEDEDED;

    public PlaceholderDrawableFactory(Context context) {
        this();
    }

    private PlaceholderDrawableFactory() {
        super(PLACEHOLDER_COLOR);
    }

    public static PlaceholderDrawableFactory create() {
        return new PlaceholderDrawableFactory();
    }
}
