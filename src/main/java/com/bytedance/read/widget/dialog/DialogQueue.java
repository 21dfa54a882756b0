/*
 * Keeps one app-wide, lazily created FIFO of ManagedDialogs in which only the head is shown by the
 * queue. enqueue shows a dialog at once when the list is empty. showNext drops and closes the
 * head, then shows the new head.
 */
package com.bytedance.read.widget.dialog;

import com.bytedance.read.base.log.AppLogger;

import java.util.LinkedList;

public class DialogQueue {

  private LinkedList<ManagedDialog> dialogs;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private volatile static DialogQueue instance;

  private DialogQueue() {
    dialogs = new LinkedList<>();
  }

  public static DialogQueue getInstance() {
    if (instance == null) {
      synchronized (DialogQueue.class) {
        if (instance == null) {
          instance = new DialogQueue();
        }
      }
    }
    return instance;
  }

  public boolean isQueueEmpty() {
    return dialogs.isEmpty();
  }

  public void enqueue(ManagedDialog dialog) {
    if (dialogs.size() == 0) {
      dialog.showDirectly();
    }
    addDialog(dialog);
  }

  public void showNext() {
    if (!isQueueEmpty()) {
      final ManagedDialog dialog = dialogs.remove();
      dismissDialog(dialog);
      if (!isQueueEmpty()) {
        dialogs.getFirst().showDirectly();
      }
    }
  }

  /**
   * 从队列移除一个没有展示的对话框
   *
   * @return 是否移除成功
   */
  public boolean remove(ManagedDialog dialog) {
    for (ManagedDialog queueDialog : dialogs) {
      if (dialog == queueDialog) {
        if (dialog.isShowing()) {
          return false;
        } else {
          // Returning right after the removal ends the for-each loop, so the list change can't
          // disturb the iteration.
          dialogs.remove(queueDialog);
          return true;
        }
      }
    }
    return false;
  }

  public void addDialog(ManagedDialog dialog) {
    dialogs.add(dialog);
  }

  private void dismissDialog(ManagedDialog dialog) {
    if (dialog.isShowing()) {
      try {
        dialog.dismissDirectly();
      } catch (Exception e) {
        AppLogger.d(e.toString());
      }
    }
  }

}
