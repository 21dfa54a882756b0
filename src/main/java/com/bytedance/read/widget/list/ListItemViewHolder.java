/*
 * Base holder for a list row view: bind records the item and its position, then hands them to the
 * subclass's onBind, and findView looks up child views inside the row.
 */
package com.bytedance.read.widget.list;

import android.support.annotation.IdRes;
import android.view.View;

public abstract class ListItemViewHolder<T> {

  private T item;
  private int position;

  protected ItemListener listener;

  public View itemView;

  public ListItemViewHolder(View itemView) {
    this.itemView = itemView;
  }

  public final void bind(T item, int position) {
    this.item = item;
    this.position = position;
    onBind(item, position);
  }

  public void setListener(ItemListener listener) {
    this.listener = listener;
  }

  public abstract void onBind(T item, int position);

  public <V extends View> V findView(@IdRes int id) {
    return itemView.findViewById(id);
  }

}
