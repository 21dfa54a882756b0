// Stand-in for the common utility UIUtils under its short name n.
package com.bytedance.common.utility;

import android.content.Context;

public class n {
    public static float b(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
