package com.torbetra.yuyu;

import android.content.Context;

/**
 * Size helpers for the consent dialog and the agreement pages, which build their views in code.
 */
class Util {

    static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The status bar height from the framework's dimension, or 0 when it has none.
     */
    static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
