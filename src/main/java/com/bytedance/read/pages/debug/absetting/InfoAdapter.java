/*
 * Supplies an InfoViewHolder for every view type, so rows on both info screens share one layout
 * and binding; setDataList is inherited from BaseRecyclerAdapter.
 */
package com.bytedance.read.pages.debug.absetting;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.bytedance.read.base.recycler.BaseRecyclerAdapter;
import com.bytedance.read.base.recycler.BaseViewHolder2;

public class InfoAdapter extends BaseRecyclerAdapter<InfoItem> {

  @Override
  @NonNull
  public BaseViewHolder2<InfoItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new InfoViewHolder(parent);
  }
}
