// Stand-in for the bridge SDK's BridgeUtils: the Activity or Context behind a view.
package com.bytedance.hybrid.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class BridgeUtils {
    public static Context getContext(View view) {
        Activity a = findActivity(view);
        return a != null ? a : view == null ? null : view.getContext();
    }

    public static Activity findActivity(View view) {
        Context c = view == null ? null : view.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
