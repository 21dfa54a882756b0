// Stand-in for the SDK's main-process check (short name e).
package com.ss.android.common.util;

import android.content.Context;

public class e {
    public static boolean a(Context context) {
        return ProcessUtils.isMainProcess(context);
    }
}
