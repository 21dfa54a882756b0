/*
 * Defines a switch row that changes AppLog's new-user mode only after a confirmation dialog.
 * Confirming stores the opposite of the state read at construction, then clears the app's data
 * with a pm clear shell command. Declining or cancelling puts the switch back. The dialog ignores
 * touches outside it, so it closes through a button or the back key.
 */
package com.bytedance.read.pages.debug.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.bytedance.read.pages.debug.DebugItem;
import com.ss.android.common.applog.AppLog;

public class NewUserModeItem extends DebugItem {

  public NewUserModeItem(Activity activity) {
    super(activity);
    type = 2; // switch row
    title = "新用户模式";
    defaultSwitchState = AppLog.getInstance(activity).isNewUserMode();
    switchStateCallback =
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
            // The message depends on defaultSwitchState, the value read at construction, not on
            // the switch's new position.
            AlertDialog dialog =
                new AlertDialog.Builder(activityRef.get())
                    .setTitle("警告")
                    .setMessage(defaultSwitchState ? "重启App后会还原did，并会清除app数据" : "重启App后会重新生成did，并会清除app数据")
                    .setPositiveButton("确认清除",
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // Writes !defaultSwitchState rather than isChecked; e.g. with the mode
                            // off at construction, confirming always turns it on.
                            AppLog.getInstance(activityRef.get()).setNewUserMode(!defaultSwitchState);
                            try {
                            // pm clear wipes this package's data; if the command cannot be
                            // launched, the exception is only printed.
                            Runtime.getRuntime()
                            .exec("pm clear " + activityRef.get().getPackageName());
                            } catch (Exception e) {
                            e.printStackTrace();
                            }
                          }
                        })
                    .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            // revert the switch without triggering this listener again
                            button.setOnCheckedChangeListener(null);
                            button.setChecked(!isChecked);
                            button.setOnCheckedChangeListener(switchStateCallback);
                          }
                        })
                    .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                          @Override
                          public void onCancel(DialogInterface dialog) {
                            // Cancelling with the back key undoes the toggle the same way as the
                            // negative button.
                            button.setOnCheckedChangeListener(null);
                            button.setChecked(!isChecked);
                            button.setOnCheckedChangeListener(switchStateCallback);
                          }
                        })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
          }
        };
  }
}
