/*
 * Defines a clickable row that opens SettingInfoActivity, which shows whatever JSON was last
 * passed to SettingInfoActivity.setSettingInfo.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.absetting.SettingInfoActivity;

public class SettingItem extends DebugItem {

  public SettingItem(Activity activity) {
    super(activity);
    type = 3; // plain clickable row
    title = "Setting配置";
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, SettingInfoActivity.class);
        activity.startActivity(intent);
      }
    };
  }
}
