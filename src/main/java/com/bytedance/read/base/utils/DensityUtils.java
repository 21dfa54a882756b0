package com.bytedance.read.base.utils;

import android.content.Context;

/**
 * Density conversion in whole pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DimenUtils.dpToPx(context, dp);
    }
}
