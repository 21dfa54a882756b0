/*
 * Adapts a list of (type, item) pairs for a ListView. addItem appends to two parallel lists that
 * always share an index. getView inflates the layout registered for the row's type, asks the
 * subclass for a holder, and binds the item. addItem does not notify, so the caller must notify
 * the adapter to show new rows.
 */
package com.bytedance.read.widget.list;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter of typed rows: each row type has its own layout (registerLayout) and holder
 * (createItemHolder). Holders get this adapter as their listener.
 */
public abstract class ItemListener<T> extends BaseAdapter {

    private final Context context;
    private final SparseIntArray layouts = new SparseIntArray();
    private final List<Integer> types = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    public ItemListener(Context context) {
        this.context = context;
    }

    /** Row type numbers run from 0 up, one for each registered layout. */
    public void registerLayout(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    protected abstract ListItemViewHolder createItemHolder(int type, View itemView);

    public void addItem(int type, T item) {
        types.add(type);
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, even before any layout is registered.
        return Math.max(1, layouts.size());
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemViewHolder<T> holder;
        // A view is inflated and given a holder only the first time. Recycled views come back for
        // rows of the same type, so the tagged holder fits the row.
        if (convertView == null) {
            int type = getItemViewType(position);
            convertView = LayoutInflater.from(context).inflate(layouts.get(type), parent, false);
            holder = createItemHolder(type, convertView);
            holder.setListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ListItemViewHolder<T>) convertView.getTag();
        }
        // Called for every row, fresh or recycled, so bind has to overwrite everything the row
        // shows.
        holder.bind(getItem(position), position);
        return convertView;
    }
}
