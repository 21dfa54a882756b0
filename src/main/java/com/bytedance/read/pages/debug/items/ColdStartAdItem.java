/*
 * Adds a type 2 switch row bound to the free_ad flag in DebugSettings.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.widget.CompoundButton;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.DebugSettings;

/**
 * 功能描述: 冷启动免广告
 */
public class ColdStartAdItem extends DebugItem {

    public ColdStartAdItem(Activity activity) {
        super(activity);
        type = 2;
        title = "冷启动免广告";
        // The initial state is read once, when the row is built. Each toggle writes straight
        // through setFreeAd, which persists the value.
        checked = DebugSettings.getInstance().isFreeAd();
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugSettings.getInstance().setFreeAd(isChecked);
            }
        };
    }


}
