package com.bytedance.read.util;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.bytedance.read.app.AppGlobals;
import com.bytedance.read.base.utils.DimenUtils;

import java.util.HashMap;

/**
 * Caches transparent GradientDrawables by height, so repeated calls for one height return the same
 * instance, and any change made to it shows everywhere it is used.
 */
public final class GradientDrawableCache {

    private final static HashMap<String, GradientDrawable> drawableCache = new HashMap<>();

    /**
     * 背景色为透明的矩形 drawable
     */
    public static Drawable getSizedDrawable(int height) {
        // The key is "-1" followed by the height, so 24 gives "-124". Width and height go through
        // dpToPx before setSize.
        String key = "-1" + height;
        GradientDrawable drawable = drawableCache.get(key);
        if (drawable == null) {
            drawable = createSizedDrawable(-1, height);
            drawableCache.put(key, drawable);
        }
        return drawable;
    }

    /**
     * 指定宽度和高度
     */
    private static GradientDrawable createSizedDrawable(int width, int height) {
        Application app = AppGlobals.getApplication();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(DimenUtils.dpToPx(app, width), DimenUtils.dpToPx(app, height));
        return drawable;
    }

}
