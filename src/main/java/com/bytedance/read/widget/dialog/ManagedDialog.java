/*
 * Routes show and dismiss of an AppCompat dialog through the shared DialogQueue so dialogs appear
 * one at a time; the queue reaches the real window calls through showDirectly and dismissDirectly.
 */
package com.bytedance.read.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;

public class ManagedDialog extends AppCompatDialog {

  private DialogQueue queue = DialogQueue.getInstance();

  public ManagedDialog(@NonNull Context context) {
    this(context, 0);
  }

  public ManagedDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public final void show() {
    queue.enqueue(this);
  }

  /**
   * Closes this dialog and shows the next one; a dialog still waiting only leaves the queue.
   */
  @Override
  public final void dismiss() {
    // A showing dialog closes through showNext, which closes whatever is at the head of the queue
    // and shows the one after it.
    if (isShowing()) {
      queue.showNext();
    } else {
      removeFromQueue();
    }
  }

  public void dismissDialog() {
    dismiss();
  }

  public void removeFromQueue() {
    queue.remove(this);
  }

  protected void showDirectly() {
    //此方法仅供内部使用
    super.show();
  }

  protected void dismissDirectly() {
    //此方法仅供内部使用
    super.dismiss();
  }

}
