// Stand-in for the SDK's StatusBarUtils: the status bar height in pixels.
package com.ss.android.common.util;

import android.content.Context;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        return com.bytedance.common.utility.DensityUtils.getStatusBarHeight(context);
    }
}
