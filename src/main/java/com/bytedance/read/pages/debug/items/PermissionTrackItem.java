/*
 * Defines a clickable row that opens PreferenceActivity with the boolean extra key_from set to
 * true.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.interest.PreferenceActivity;

public class PermissionTrackItem extends DebugItem {

  public PermissionTrackItem(Activity activity) {
    super(activity);
    type = 3; // plain clickable row
    title = "系统权限埋点测试";
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the screen from the constructor's activity, captured directly rather than read
        // through activityRef.
        Intent intent = new Intent(activity, PreferenceActivity.class);
        intent.putExtra("key_from",true);
        activity.startActivity(intent);
      }
    };
  }
}
