/*
 * RecyclerView adapter over entries that wrap the caller's items. setData copies the items in and
 * notifies. onCreateViewHolder inflates the single layout from setLayoutId and lets the subclass
 * wrap it in a holder for the view type. onBindViewHolder passes each holder its item and
 * position.
 */
package com.bytedance.read.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that inflates one item layout and hands each row's view to a subclass's holder.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {

    private final Context context;
    private final List<Entry<T>> entries = new ArrayList<>();
    /**
     * Must be set before the first holder is created; every view type uses this one layout.
     */
    private int layoutId;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Replaces the rows with these items. */
    public void setData(List<T> data) {
        // Items are copied into entries, so later changes to the caller's list go unseen until the
        // next setData. Null leaves the list empty.
        entries.clear();
        if (data != null) {
            for (T item : data) {
                entries.add(new Entry<>(item));
            }
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return entries.get(position).data;
    }

    public Entry<T> getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public final RecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return onCreateViewHolder(viewType, itemView);
    }

    protected abstract RecyclerViewHolder<T> onCreateViewHolder(int viewType, View itemView);

    @Override
    public void onBindViewHolder(RecyclerViewHolder<T> holder, int position) {
        holder.bind(getItem(position), position);
    }

    /** One row's item. */
    public static class Entry<T> {

        public final T data;

        Entry(T data) {
            this.data = data;
        }
    }
}
