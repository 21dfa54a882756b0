package com.bytedance.read.base.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that keeps the item it was last bound to.
 */
public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {

    private T data;

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    /** Binds the item; subclasses call super first so the bound item is kept. */
    public void bind(T data) {
        bindData(data);
    }

    /** Keeps the item as the bound one; holders that override it call super. */
    public void bindData(T data) {
        this.data = data;
    }

    /** The bound item; getBoundData and getModel are other names of it. */
    public T getData() {
        return data;
    }

    public T getBoundData() {
        return data;
    }

    public T getModel() {
        return data;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
