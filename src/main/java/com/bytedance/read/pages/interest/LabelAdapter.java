/*
 * Renders the interest-label groups. setData replaces the held list with the given groups. Each
 * bind rebuilds one group's label views from its LabelModel entries and marks a view selected when
 * its label's isSet is true. Taps are forwarded, with the tapped label, to whatever listener is
 * set at tap time; the adapter itself never changes isSet or the selection.
 */
package com.bytedance.read.pages.interest;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.read.R;
import com.bytedance.read.pages.interest.model.PreferenceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per label group: the group's name over its labels, which wrap into lines. A label's
 * view is selected while the label is set; taps go to the LabelSelectListener.
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.GroupHolder> {

    /**
     * The adapter keeps its own list, so later changes to the list passed to setData don't reach
     * it until setData is called again.
     */
    private final List<PreferenceModel> data = new ArrayList<>();
    /**
     * Read at tap time, so a listener set after binding still gets taps; while it is null, taps
     * are dropped.
     */
    private LabelSelectListener labelSelectListener;

    public void setLabelSelectListener(LabelSelectListener listener) {
        labelSelectListener = listener;
    }

    public void setData(List<PreferenceModel> models) {
        // Replaces all groups and redraws the whole list, since any group may have changed.
        data.clear();
        data.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_preference_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        PreferenceModel model = data.get(position);
        holder.name.setText(model.name);
        // A recycled holder still carries the previous group's label views, so they are removed
        // before this group's views are added.
        holder.labels.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (final PreferenceModel.LabelModel label : model.labelModels) {
            // Inflated against the labels container with attachToRoot false, so its layout params
            // fit that container while addView below attaches it.
            TextView labelView = (TextView) inflater.inflate(R.layout.holder_preference_label, holder.labels, false);
            labelView.setText(label.name);
            // The selection mirrors isSet only at bind time; a listener that changes isSet must
            // update the view itself or rebind.
            labelView.setSelected(label.isSet);
            labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelSelectListener != null) {
                        labelSelectListener.onLabelClick(v, label);
                    }
                }
            });
            holder.labels.addView(labelView);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ViewGroup labels;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.preference_group_name);
            labels = itemView.findViewById(R.id.preference_group_labels);
        }
    }
}
