/*
 * Defines a switch row tied to DebugSettings test mode: the switch starts from the stored value,
 * and every toggle writes the new checked state back.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.widget.CompoundButton;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.DebugSettings;

public class EnvSwitchItem extends DebugItem {

  public EnvSwitchItem(Activity activity) {
    super(activity);
    type = 2; // switch row
    title = "切换测试环境";
    // Read once at construction, so a change made elsewhere afterwards is not reflected in this
    // row.
    defaultSwitchState = DebugSettings.getInstance().isTestMode();
    switchStateCallback = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DebugSettings.getInstance().setTestMode(isChecked);
      }
    };
  }
}
