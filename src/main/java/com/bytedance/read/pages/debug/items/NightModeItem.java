/*
 * Adds a type 2 switch row bound to the dialog_dark flag in DebugSettings. DialogTestItem reads
 * that flag each time it builds a dialog.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.widget.CompoundButton;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.DebugSettings;

public class NightModeItem extends DebugItem{
    public NightModeItem(Activity activity) {
        super(activity);
        title = "夜间模式弹窗";
        type = 2;
        // The checked state shows the stored value at build time. Toggling the switch persists
        // through setDarkDialog.
        checked = DebugSettings.getInstance().isDarkDialog();
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugSettings.getInstance().setDarkDialog(isChecked);
            }
        };
    }
}
