/*
 * Holds a copy of the caller's list as the items and chains the view type lookup from
 * getItemViewType through getViewType to getItemType, which gives 0 by default. Items are bound
 * only to BaseViewHolder2 holders, and subclasses still supply onCreateViewHolder.
 */
package com.bytedance.read.base.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items; holders that are BaseViewHolder2 get their item bound.
 * Subclasses create the holders and may give view types through getViewType or getItemType.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> dataList = new ArrayList<>();

    /**
     * Copies the given list, so later changes to the caller's list are not seen; null empties the
     * adapter, and a full change is always notified.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setDataList(list);
    }

    /** Another name of setDataList. */
    public void setItems(List<T> list) {
        setDataList(list);
    }

    /**
     * Returns the live internal list; changing it directly needs a notify call before the view
     * updates.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public List<T> getData() {
        return dataList;
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Other holders are left unbound here; a subclass that uses them overrides this method.
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2<T>) holder).bind(getItem(position));
        }
    }
}
