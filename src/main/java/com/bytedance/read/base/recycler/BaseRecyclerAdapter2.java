/*
 * Places header views at adapter positions 0 to headers.size() - 1 and data items after them, so
 * every notify call and lookup shifts by the header count. Headers keep their view types in
 * headerTypes, and onCreateViewHolder maps such a type back to its header view inside a plain
 * holder. Other types go to onCreateItemViewHolder and then createHolder, one of which a subclass
 * must override. Only BaseViewHolder holders get data bound.
 */
package com.bytedance.read.base.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items with header views above them. Adapter positions count the
 * headers; data positions are indexes in the data list.
 */
public class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header views get view types from this value down, one for each header.
    private static final int HEADER_TYPE_BASE = -1000;

    private final List<T> dataList = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    /**
     * Same order and length as headers; entry i is the view type of header i.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Decreases with each added header and is never reset, so a removed header's type is not
     * reused: the first header gets -1000, the next -1001.
     */
    private int nextHeaderType = HEADER_TYPE_BASE;

    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The same as setDataList. */
    public void setData(List<T> list) {
        setDataList(list);
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getData(int dataPosition) {
        return dataPosition >= 0 && dataPosition < dataList.size() ? dataList.get(dataPosition) : null;
    }

    public T getItem(int dataPosition) {
        return getData(dataPosition);
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void addData(T item) {
        dataList.add(item);
        // With 2 headers and a list grown to 4 items, the new item sits at adapter position 2 + 4
        // - 1 = 5.
        notifyItemInserted(headers.size() + dataList.size() - 1);
    }

    public void removeData(int dataPosition) {
        if (dataPosition >= 0 && dataPosition < dataList.size()) {
            dataList.remove(dataPosition);
            notifyItemRemoved(headers.size() + dataPosition);
        }
    }

    public void addHeaderView(View view) {
        addHeaderView(headers.size(), view);
    }

    public void addHeaderView(int index, View view) {
        if (view == null || headers.contains(view)) {
            return;
        }
        // Clamps the index into [0, headers.size()]: with 2 headers, 5 becomes 2 and -3 becomes 0.
        // Null or already added views were turned away above.
        index = Math.max(0, Math.min(index, headers.size()));
        headers.add(index, view);
        headerTypes.add(index, nextHeaderType--);
        notifyDataSetChanged();
    }

    public boolean hasHeaderView(View view) {
        return headers.contains(view);
    }

    public void removeHeaderView(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            headerTypes.remove(index);
            notifyDataSetChanged();
        }
    }

    /** The data position of an adapter position (negative for a header). */
    public int getDataPosition(int adapterPosition) {
        // With 2 headers, adapter position 1 gives -1 (a header) and position 3 gives data
        // position 1.
        return adapterPosition - headers.size();
    }

    public int toItemIndex(int adapterPosition) {
        return getDataPosition(adapterPosition);
    }

    @Override
    public int getItemCount() {
        return headers.size() + dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        // Data view types stay above -1000 so that none can equal a header's type, which
        // onCreateViewHolder would build as that header.
        return getDataViewType(getDataPosition(position));
    }

    /** The view type of a data position. */
    public int getDataViewType(int dataPosition) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int headerIndex = headerTypes.indexOf(viewType);
        if (viewType <= HEADER_TYPE_BASE && headerIndex >= 0) {
            View header = headers.get(headerIndex);
            // A view can have only one parent, so the header is detached from any earlier one
            // before it becomes a holder's item view.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    public BaseViewHolder<T> onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /** Subclasses create their item holders here or in onCreateItemViewHolder. */
    public BaseViewHolder<T> createHolder(ViewGroup parent, int viewType) {
        // Reached when a subclass overrides neither this method nor onCreateItemViewHolder.
        throw new IllegalStateException("no holder for view type " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders are plain ViewHolder objects and are skipped; data holders get the item
        // and its data position.
        if (holder instanceof BaseViewHolder) {
            int dataPosition = getDataPosition(position);
            ((BaseViewHolder<T>) holder).bind(getData(dataPosition), dataPosition);
        }
    }

    /** In a grid, each header view takes a whole row. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when a GridLayoutManager is already set at attach
        // time; header rows span the full width and each data item one span.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < headers.size() ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
