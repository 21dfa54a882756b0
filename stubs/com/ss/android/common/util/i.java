// Stand-in for the SDK's process helper (short name i): b() is true in a secondary process.
package com.ss.android.common.util;

import android.content.Context;

public class i {
    public static boolean b(Context context) {
        return !ProcessUtils.isMainProcess(context);
    }
}
