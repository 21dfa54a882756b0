/*
 * Adds a type 3 debug row whose click calls ActivityStack.getInstance().finishAll().
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.app.ActivityStack;
import com.bytedance.read.pages.debug.DebugItem;

public class ExitAppItem extends DebugItem {

    public ExitAppItem(Activity activity) {
        super(activity);
        type = 3;
        title = "一键退出应用";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Unlike the title bar's back action, this does not call finish on the debug
                // activity directly; it leaves everything to ActivityStack.
                ActivityStack.getInstance().finishAll();
            }
        };
    }
}
