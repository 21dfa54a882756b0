/*
 * Binds one InfoItem to a list row. The label shows the item's first JSON key, and a click opens
 * JsonDialog with the item's whole JSON as text.
 */
package com.bytedance.read.pages.debug.absetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.base.recycler.BaseViewHolder2;

import java.util.Iterator;

public class InfoViewHolder extends BaseViewHolder2<InfoItem> {

  private final TextView nameView;

  InfoViewHolder(ViewGroup parent){
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ab_setting_info, parent, false));
    nameView = itemView.findViewById(R.id.info_name);
  }

  @Override
  public void bind(final InfoItem item) {
    nameView.setText(firstKey(item));
    nameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        JsonDialog dialog = new JsonDialog(getContext(), item.getData().toString());
        dialog.show();
      }
    });
  }

  /**
   * Returns the first key in iteration order, or an empty string for an empty object. Items built
   * by both activities hold exactly one key, so this is that key.
   */
  public String firstKey(InfoItem infoItem){
    Iterator<String> iterator = infoItem.getData().keys();
    if(iterator.hasNext()){
      return iterator.next();
    }
    return "";
  }
}
