package com.bytedance.read.base.recycler;

import android.view.View;

/**
 * A view holder of BaseRecyclerAdapter2, bound with the item and its data position.
 */
public class BaseViewHolder<T> extends BaseViewHolder2<T> {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T data, int position) {
        bind(data);
        bindData(data, position);
    }

    /** Fills the views; the data position is the item's index in the data list. */
    public void bindData(T data, int position) {
    }
}
