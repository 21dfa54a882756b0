package com.bytedance.read.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of RecyclerAdapter; subclasses fill their views in bind.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public abstract void bind(T data, int position);
}
