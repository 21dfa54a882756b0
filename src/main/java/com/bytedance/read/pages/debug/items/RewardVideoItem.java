/*
 * Adds a type 3 debug row whose click listener only reports the click to ClickInstrumentation; no
 * other action is attached.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.pages.debug.DebugItem;

/**
 * 功能描述: 激励视频
 */
public class RewardVideoItem extends DebugItem {

    public RewardVideoItem(Activity activity) {
        super(activity);
        type = 3;
        title = "激励视频";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
            }
        };
    }


}
