/*
 * Wraps an inner adapter and lays out headers, then the inner items, then footers, passing on the
 * inner adapter's notifications shifted by the header count. Header and footer view types come
 * from their index, and onCreateViewHolder maps such a type back to its view. Every other type is
 * created and bound by the inner adapter, which never sees header or footer rows.
 */
package com.bytedance.read.base.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views above and footer views below its items.
 */
public class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header and footer views get view types from these values down, one for each view.
    private static final int HEADER_TYPE_BASE = -2000;
    private static final int FOOTER_TYPE_BASE = -3000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public LoadingAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Any change of the wrapped adapter rebinds the whole list, so positions stay right.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position 3 with 2 headers becomes outer position 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is passed on as a full change, not as a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    /**
     * Footers are typed by index, so removing one renumbers those after it; the full change lets
     * the list rebuild them.
     */
    public void removeFooterView(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // The header at position 1 gets type -2001; with 1000 or more headers their types
            // would reach the footer range.
            return HEADER_TYPE_BASE - position;
        }
        int innerPosition = position - headers.size();
        if (innerPosition < inner.getItemCount()) {
            return inner.getItemViewType(innerPosition);
        }
        // With 2 headers and 5 inner items, position 8 is inner position 6, footer index 1, type
        // -3001.
        return FOOTER_TYPE_BASE - (innerPosition - inner.getItemCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // A type counts as a header or footer only if a view exists at its index; any other value,
        // including an inner type in these ranges with no matching view, goes to the inner
        // adapter.
        if (viewType <= HEADER_TYPE_BASE && viewType > FOOTER_TYPE_BASE && HEADER_TYPE_BASE - viewType < headers.size()) {
            view = headers.get(HEADER_TYPE_BASE - viewType);
        } else if (viewType <= FOOTER_TYPE_BASE && FOOTER_TYPE_BASE - viewType < footers.size()) {
            view = footers.get(FOOTER_TYPE_BASE - viewType);
        }
        if (view == null) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        // A view can have only one parent, so it is detached from any old parent before being
        // wrapped.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - headers.size();
        // Header and footer holders need no binding; only inner rows are passed on, with their
        // inner position.
        if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
            inner.onBindViewHolder(holder, innerPosition);
        }
    }
}
