/*
 * Adds a type 3 debug row that clears messages and resets unread state through the MessageSwitch
 * singleton, then shows a toast to confirm.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.msg.MessageSwitch;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.util.ToastUtils;

public class ClearMessageItem extends DebugItem {

    public ClearMessageItem(Activity activity) {
        super(activity);
        type = 3;
        title = "清除消息记录";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // Clearing runs before the unread reset, and the toast appears only after both
                // calls return.
                MessageSwitch.getInstance().clearMessages();
                MessageSwitch.getInstance().resetUnread();
                MessageSwitch.getInstance().resetUnread();
                ToastUtils.showToast("已清除消息记录");
            }
        };
    }
}
