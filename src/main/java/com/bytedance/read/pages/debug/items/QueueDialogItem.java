/*
 * Defines a clickable row that opens QueueDialogActivity from the activity given to the
 * constructor.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bytedance.read.pages.debug.DebugItem;
import com.bytedance.read.pages.debug.queuedialog.QueueDialogActivity;

public class QueueDialogItem extends DebugItem {

  public QueueDialogItem(Activity activity) {
    super(activity);
    type = 3; // plain clickable row
    title = "弹窗管理器";
    clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the constructor's activity captured directly, not activityRef.
        Intent intent = new Intent(activity, QueueDialogActivity.class);
        activity.startActivity(intent);
      }
    };
  }
}
