/*
 * Defines a plain clickable debug row with its title and an attached click listener.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.view.View;

import com.bytedance.read.pages.debug.DebugItem;

public class AdRewardItem extends DebugItem {
  public AdRewardItem(Activity activity) {
    super(activity);
    type = 3; // plain clickable row
    title = "穿山甲激励视频广告";
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    };
  }
}
