/*
 * Adds a clickable debug row of type 3 that opens AbInfoActivity from the activity passed to the
 * constructor.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.apm.agent.instrumentation.ClickInstrumentation;
import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.absetting.AbInfoActivity;

/**
 * 功能描述: 测试ab界面
 */
public class AbTestItem extends DebugItem {

    public AbTestItem(final Activity activity) {
        super(activity);
        type = 3;
        title = "AB测试";
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickInstrumentation.onClick(v);
                // The listener captures the final activity parameter directly; it does not go
                // through activityRef.
                Intent intent = new Intent(activity, AbInfoActivity.class);
                activity.startActivity(intent);
            }
        };
    }
}
