/*
 * Binds a list of DebugItem rows into a RecyclerView. Each row's title is always set, and its type
 * decides whether the switch or the arrow is shown. The item's getters resolve which of its two
 * field names holds the switch state, the switch listener and the arrow icon. Holders are reused
 * across types, so every bind resets visibility and listeners instead of relying on what the
 * holder showed before.
 */
package com.bytedance.read.pages.debug;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.read.R;

import java.util.List;

/**
 * The debug page's rows: each shows its title, and an arrow (type 1) or a switch (type 2).
 */
public class DebugAdapter extends RecyclerView.Adapter<DebugAdapter.Holder> {

    private final List<DebugItem> items;

    public DebugAdapter(List<DebugItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_debug_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DebugItem item = items.get(position);
        holder.title.setText(item.title);
        // Captured as final so the anonymous listener below toggles this holder's own switch.
        final CompoundButton switchView = holder.switchView;
        // A tap on a switch row flips its switch.
        holder.itemView.setOnClickListener(item.type == 2 && item.clickListener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.toggle();
            }
        } : item.clickListener);
        // The old listener is removed before setChecked, or else rebinding a recycled holder would
        // fire the previous item's listener with the new item's state.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        if (item.type == 2) {
            holder.switchView.setChecked(item.isSwitchOn());
            holder.switchView.setOnCheckedChangeListener(item.getSwitchListener());
        }
        // The arrow shows only for type 1 with a non-zero icon from getArrowRes; for example,
        // arrowResId 0 and iconRes 0 hide it.
        holder.arrow.setVisibility(item.type == 1 && item.getArrowRes() != 0 ? View.VISIBLE : View.GONE);
        if (item.type == 1 && item.getArrowRes() != 0) {
            holder.arrow.setImageResource(item.getArrowRes());
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, but onCreateViewHolder ignores it and inflates
        // the same layout for every type.
        return items.get(position).type;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final CompoundButton switchView;
        final ImageView arrow;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.debug_item_title);
            switchView = itemView.findViewById(R.id.debug_item_switch);
            arrow = itemView.findViewById(R.id.debug_item_arrow);
        }
    }
}
